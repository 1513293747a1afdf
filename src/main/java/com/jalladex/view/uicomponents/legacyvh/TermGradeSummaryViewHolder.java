/*
 * Shows a TermGradeSummary as two text fields, the term GPA and the cumulative GPA. The static
 * getViewHolder passes this class to AbstractViewHolder.getViewHolder. The base class then calls
 * setViewHolderContent to copy the two values into the views found in the constructor.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.legacyvh.AbstractViewHolder;
import com.jalladex.view.MainView;

public final class TermGradeSummaryViewHolder extends AbstractREViewHolder<TermGradeSummary> {
	
	private final TextView termGPATextView;
	private final TextView cumulativeGPATextView;
	
	/**
	 * Package-private, so instances come through getViewHolder. Both IDs must exist in
	 * component_term_grade_summary_row_view, or findViewById returns null.
	 */
	TermGradeSummaryViewHolder(final @NonNull MainView mainView, 
	                    final ViewGroup parent) {
		super(mainView, parent);
		
		termGPATextView = (TextView) rootView.findViewById(R.id.component_term_grade_summary_row_view_term_gpa_textview);
		cumulativeGPATextView = (TextView) rootView.findViewById(R.id.component_term_grade_summary_row_view_cumulative_gpa_textview);
	}
	
	public static TermGradeSummaryViewHolder getViewHolder(final MainView mainView, final ViewGroup parent, final View convertView, 
		                                          final @Nullable TermGradeSummary dataItem) {
		return AbstractViewHolder.getViewHolder(TermGradeSummaryViewHolder.class, mainView, parent, convertView, dataItem);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_term_grade_summary_row_view;
	}

	/**
	 * Copies each GPA field directly into its text view with no empty check, so both views stay
	 * visible whatever the values are.
	 */
	@Override
	protected void setViewHolderContent(final TermGradeSummary dataItem) {
		termGPATextView.setText(dataItem.termGPA);
		cumulativeGPATextView.setText(dataItem.cumulativeGPA);
	}
	
}
