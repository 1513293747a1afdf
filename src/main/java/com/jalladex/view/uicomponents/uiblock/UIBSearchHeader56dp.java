/*
 * Search header that gives the shared search-field base its layout and the ids of its back button,
 * clear button, progress bar and edit text. After the base initView has set up those views, this
 * class fixes the accessibility traversal order.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;

import accessibility.AccessibilityUtils;

public class UIBSearchHeader56dp extends AbstractUIBSearchField<UIBSearchHeader56dp.Params> {
	
	
	UIBSearchHeader56dp(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getBackButtonViewId() {
		return R.id.component_ui_block_search_header_56_dp_back_button;
	}
	
	@Override
	public int getClearSearchButtonViewId() {
		return R.id.component_ui_block_search_header_56_dp_clear_search_button;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_search_header_56_dp;
	}
	
	@Override
	public int getProgressbarViewId() {
		return R.id.component_ui_block_search_header_56_dp_progressbar;
	}
	
	@Override
	public int getEditTextViewId() {
		return R.id.component_ui_block_search_header_56_dp_edit_text;
	}
	
	@Override
	protected void initView(View inflatedView) {
		super.initView(inflatedView);
		// Screen readers then step through back button, edit text and clear button in that order.
		// The same id getters the base uses are called here, so the order stays tied to the ids
		// this class supplies.
		AccessibilityUtils.setTraversalOrder(inflatedView, getBackButtonViewId(), getEditTextViewId(), getClearSearchButtonViewId());
	}
	
	public static final class Params extends AbstractUIBSearchField.Params<UIBSearchHeader56dp> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
