/*
 * Lets UIBDigitalId be declared in a layout file: the two constructors match the ones layout
 * inflation calls, and getUIBlockClass names UIBDigitalId as the block wrapped.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UIBDigitalId as a view, for layouts.
 */
public class UIBVDigitalId extends AbstractUIBView<UIBDigitalId.Params, UIBDigitalId> {
	
	public UIBVDigitalId(Context context) {
		super(context);
	}
	
	public UIBVDigitalId(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected Class<UIBDigitalId> getUIBlockClass() {
		return UIBDigitalId.class;
	}
}
