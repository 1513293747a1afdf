/*
 * Shows a loading spinner with no settings: the layout alone draws it, so initView has nothing to
 * look up and Params carries only the context.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * A spinning progress indicator shown in a list while its content loads.
 */
public class UIBWaitIndicator extends AbstractUIB<UIBWaitIndicator.Params> {
	
	UIBWaitIndicator(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_wait_indicator;
	}
	
	@Override
	protected void initView(View inflatedView) {
	}
	
	/**
	 * Needed so the block can be created from params like any other block; there is nothing to
	 * set.
	 */
	public static final class Params extends AbstractUIBParams<UIBWaitIndicator> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
