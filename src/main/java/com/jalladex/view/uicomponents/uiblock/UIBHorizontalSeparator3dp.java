/*
 * Shows a separator whose look comes entirely from its layout resource. No params affect it, and
 * the only setup step is the accessibility setting in initView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;

import accessibility.AccessibilityUtils;

public class UIBHorizontalSeparator3dp extends AbstractUIB<UIBHorizontalSeparator3dp.Params> {

	UIBHorizontalSeparator3dp(@NonNull Context context){
		super(context);
	}

	/**
	 * The layout fixes everything, so params have nothing to change here.
	 */
	@Override
	protected void applyParams(@NonNull Params params){
		//nothing to apply here
	}

	@Override
	protected int getLayoutResId(){
		return R.layout.component_ui_block_horizontal_separator_3dp;
	}

	@Override
	protected void initView(View view){
		AccessibilityUtils.setAccessibilityMode(view, AccessibilityUtils.AccessibilityMode.NO); //a separator should be automatically skipped from accessibility
	}

	/**
	 * Has no fields of its own. It exists only to select and type this separator block.
	 */
	public final static class Params extends AbstractUIBParams<UIBHorizontalSeparator3dp> {

		public Params(@NonNull Context context){
			super(context);
		}
	}

}
