/*
 * Uses the shared section-title layout but shows only the title and the count; the action button
 * and fold icon are hidden once, at creation. Each apply sets the title from a string resource and
 * the count as its decimal text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.mcgill.R;

/**
 * Section title followed by the number of items in the section, shown as a plain number.
 */
public class UIBListSectionTitleWithRawCount extends AbstractUIB<UIBListSectionTitleWithRawCount.Params> {
	
	private TextView titleTextView;
	private TextView countTextView;
	
	UIBListSectionTitleWithRawCount(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title;
	}
	
	@Override
	protected void initView(View rootView) {
		titleTextView = rootView.findViewById(R.id.component_ui_block_list_section_title_text);
		countTextView = rootView.findViewById(R.id.component_ui_block_list_section_title_count_text);
		rootView.findViewById(R.id.component_ui_block_list_section_title_action_button).setVisibility(View.GONE);
		rootView.findViewById(R.id.component_ui_block_list_section_title_fold_imageview).setVisibility(View.GONE);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		titleTextView.setText(params.titleTextResId);
		// String.valueOf gives the plain number: 12 becomes "12", and a negative count keeps its
		// minus sign, with no pluralisation or digit grouping.
		countTextView.setText(String.valueOf(params.count));
	}
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitleWithRawCount> {
		
		/**
		 * There is no default id, so setTitleTextResId must be called before the params are
		 * applied; the count defaults to 0.
		 */
		@StringRes int titleTextResId;
		int count;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setTitleTextResId(@StringRes int titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
		public Params setCount(int count) {
			this.count = count;
			return this;
		}
	}
}
