/*
 * Sizes an otherwise empty view to the configured height, converted from dp to pixels and rounded,
 * with a default of 16 dp.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.ui.dialog.UiHelper;

/**
 * Empty space between two sections of a list; it shows nothing.
 */
public class UIBListEmptySection extends AbstractUIB<UIBListEmptySection.Params> {
	
	private static final int DEFAULT_SECTION_HEIGHT_DIP = 16;
	
	UIBListEmptySection(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_empty_section;
	}
	
	@Override
	protected void initView(View inflatedView) {
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// With a factor of 2 pixels per dp, for example, 16 dp gives 32 px; the same value is used
		// as both the layout height and the minimum height.
		final int height = Math.round(UiHelper.dpToPx(context, params.sectionHeightDip));
		final View view = getInflatedView();
		@Nullable final ViewGroup.LayoutParams lp = view.getLayoutParams();
		// When the view has no layout params yet, new full-width ones are made; otherwise only the
		// height changes, and the params are set again so the change takes effect.
		if (lp == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else {
			lp.height = height;
			view.setLayoutParams(lp);
		}
		view.setMinimumHeight(height);
	}
	
	public static final class Params extends AbstractUIBParams<UIBListEmptySection> {
		
		int sectionHeightDip = DEFAULT_SECTION_HEIGHT_DIP;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setSectionHeightDip(int sectionHeightDip) {
			this.sectionHeightDip = sectionHeightDip;
			return this;
		}
	}
}
