/*
 * Draws a horizontal separator line whose left and right margins come from params. applyParams
 * expects the inflated root to be a ViewGroup whose first child is the line, with margin-capable
 * layout params. If any of these checks fails, it returns without changing anything.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mcgill.R;

import app.ui.dialog.UiHelper;

import accessibility.AccessibilityUtils;

public class UIBHorizontalSeparator extends AbstractUIB<UIBHorizontalSeparator.Params> {

	UIBHorizontalSeparator(@NonNull Context context){
		super(context);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		View inflatedView = getInflatedView();
		if (!(inflatedView instanceof ViewGroup)) {
			return;
		}

		ViewGroup root = (ViewGroup) inflatedView;
		if (root.getChildCount() == 0) {
			return;
		}

		// The line is taken to be the root's first child.
		View line = root.getChildAt(0);
		if (line == null) {
			return;
		}

		ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}

		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

		// Both sides get the same margin. If setEdgesMarginDip was never called, edgesMargin is 0,
		// so both margins are reset to zero.
		marginLayoutParams.leftMargin = params.edgesMargin;
		marginLayoutParams.rightMargin = params.edgesMargin;

		// Setting the layout params again makes the parent lay the line out with the new margins.
		line.setLayoutParams(layoutParams);
	}

	@Override
	protected int getLayoutResId(){
		return R.layout.component_ui_block_horizontal_separator;
	}

	@Override
	protected void initView(View view){
		AccessibilityUtils.setAccessibilityMode(view, AccessibilityUtils.AccessibilityMode.NO); //a separator should be automatically skipped from accessibility
	}

	public final static class Params extends AbstractUIBParams<UIBHorizontalSeparator> {

		/**
		 * Stored in pixels, already converted from dp.
		 */
		private int edgesMargin;

		public Params(@NonNull Context context){
			super(context);
		}

		public Params setEdgesMarginDip(int edgesMarginDip){
			// The dp value is converted to pixels and rounded to the nearest whole pixel. For
			// example, 16dp at a density of 1.5 gives 24px.
			this.edgesMargin = Math.round(UiHelper.dpToPx(context, edgesMarginDip));
			return this;
		}
	}

}
