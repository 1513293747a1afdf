/*
 * Search header for the home layout, giving the shared search-field base its layout and the ids of
 * its back button, clear button, edit text and progress bar. Unlike the 56dp header, it leaves the
 * accessibility traversal order unchanged.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

public class UIBSearchHeaderHome extends AbstractUIBSearchField<UIBSearchHeaderHome.Params> {
	
	UIBSearchHeaderHome(@NonNull Context context) {
		super(context);
	}
	
	@Override
	public int getBackButtonViewId() {
		return R.id.component_ui_block_search_header_home_back_button;
	}
	
	@Override
	public int getClearSearchButtonViewId() {
		return R.id.component_ui_block_search_header_home_clear_search_button;
	}
	
	@Override
	public int getEditTextViewId() {
		return R.id.component_ui_block_search_header_home_edit_text;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_search_header_home;
	}
	
	@Override
	public int getProgressbarViewId() {
		return R.id.component_ui_block_search_header_home_progressbar;
	}
	
	/**
	 * Adds nothing to the base search-field params; it only fixes the type parameter to this
	 * header.
	 */
	public static final class Params extends AbstractUIBSearchField.Params<UIBSearchHeaderHome> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
