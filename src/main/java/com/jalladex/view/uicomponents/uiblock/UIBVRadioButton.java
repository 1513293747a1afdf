/*
 * Lets UIBRadioButton be declared in a layout file: the two constructors match the ones layout
 * inflation calls, and getUIBlockClass names UIBRadioButton as the block wrapped.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UIBRadioButton as a view, for layouts.
 */
public class UIBVRadioButton extends AbstractUIBView<UIBRadioButton.Params, UIBRadioButton> {
	
	public UIBVRadioButton(Context context) {
		super(context);
	}
	
	public UIBVRadioButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected Class<UIBRadioButton> getUIBlockClass() {
		return UIBRadioButton.class;
	}
}
