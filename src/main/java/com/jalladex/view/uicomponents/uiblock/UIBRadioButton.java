/*
 * Shows a radio button whose checked state and label come only from Params. The button itself
 * ignores taps, long presses and focus. applyParams sets the checked state and text, then applies
 * the optional padding to the inflated root view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;

import app.ui.PaddingInsets;

public class UIBRadioButton extends AbstractUIB<UIBRadioButton.Params> {
	
	private RERadioButton mRadioButton;
	
	/* package */ UIBRadioButton(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_radio_button;
	}
	
	/***********************************************************************************************
	 * View initialization
	 **********************************************************************************************/
	
	@Override
	protected void initView(View rootView) {
		// The button only displays state. With clicking, long clicking and focus disabled, taps
		// never toggle it, so the checked state changes only through setSelected and applyParams.
		mRadioButton = rootView.findViewById(R.id.component_ui_block_radio_button);
		mRadioButton.setClickable(false);
		mRadioButton.setLongClickable(false);
		mRadioButton.setFocusable(false);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		mRadioButton.setChecked(params.selected);
		mRadioButton.setText(params.text);
		
		// With null paddingValues, the root view's padding is left as it is.
		PaddingInsets.applyToIfPresent(params.paddingValues, getInflatedView());
	}
	
	/***********************************************************************************************
	 * Params
	 **********************************************************************************************/
	
	public static final class Params extends AbstractUIBParams<UIBRadioButton> {
		
		/**
		 * Defaults to false, so the button shows unchecked unless setSelected(true) is called.
		 */
		private boolean selected;
		@Nullable
		private String text;
		@Nullable
		private PaddingInsets paddingValues;
		
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
		
		public Params setPaddingValues(@Nullable PaddingInsets _paddingValues) {
			paddingValues = _paddingValues;
			return this;
		}
		
		public Params setSelected(boolean _selected) {
			selected = _selected;
			return this;
		}
		
		/**
		 * The resource is resolved right away with the Params context, and the string is stored in
		 * text.
		 */
		public Params setText(@StringRes int _textResId) {
			text = context.getString(_textResId);
			return this;
		}
		
		public Params setText(@Nullable String _text) {
			text = _text;
			return this;
		}
	}
	
}
