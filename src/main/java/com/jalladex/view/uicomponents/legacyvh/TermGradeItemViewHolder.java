/*
 * Fills one term-grade row with four text fields taken from a TermGradeItem. Callers obtain the
 * holder through the static getViewHolder, which passes this class, the parent, the convert view
 * and the item to AbstractViewHolder.getViewHolder. The base class then calls setViewHolderContent
 * with the item. The constructor looks its text views up inside rootView, which the superclass
 * provides, using IDs from the layout named by getLayoutResId.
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

import app.util.CommonUtils;

public final class TermGradeItemViewHolder extends AbstractREViewHolder<TermGradeItem> {
	
	private final TextView titleTextView;
	private final TextView descriptionTextView;
	private final TextView gradingModeTextView;
	private final TextView gradeTextView;
	
	/**
	 * Package-private, so instances come through getViewHolder. findViewById returns null for an
	 * ID the layout lacks, so each ID must exist in component_term_grade_item_row_view.
	 */
	TermGradeItemViewHolder(final @NonNull MainView mainView, 
	                    final ViewGroup parent) {
		super(mainView, parent);
		
		titleTextView = (TextView) rootView.findViewById(R.id.component_term_grade_item_row_view_title_textview);
		descriptionTextView = (TextView) rootView.findViewById(R.id.component_term_grade_item_row_view_description_textview);
		gradingModeTextView = (TextView) rootView.findViewById(R.id.component_term_grade_item_row_view_grading_mode_textview);
		gradeTextView = (TextView) rootView.findViewById(R.id.component_term_grade_item_row_view_grade_textview);
	}
	
	public static TermGradeItemViewHolder getViewHolder(final MainView mainView, final ViewGroup parent, final View convertView, 
		                                          final @Nullable TermGradeItem dataItem) {
		return AbstractViewHolder.getViewHolder(TermGradeItemViewHolder.class, mainView, parent, convertView, dataItem);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_term_grade_item_row_view;
	}

	@Override
	protected void setViewHolderContent(final TermGradeItem dataItem) {
		titleTextView.setText(dataItem.title);
		descriptionTextView.setText(dataItem.description);
		
		// The grading mode is placed into the grading_mode_x format string rather than shown raw,
		// and the formatted result decides whether the row is shown.
		final String fullGradingModeString = mainView.getController().getActivity().getString(R.string.grading_mode_x, dataItem.gradingMode);
		// Visibility is set in both branches because a holder that is bound again may have been
		// hidden by an earlier item.
		if (CommonUtils.isEmpty(fullGradingModeString)) {
			gradingModeTextView.setVisibility(View.GONE);
		}else {
			gradingModeTextView.setVisibility(View.VISIBLE);
			gradingModeTextView.setText(fullGradingModeString);
		}
		
		gradeTextView.setText(dataItem.gradeString);
	}
	
}
