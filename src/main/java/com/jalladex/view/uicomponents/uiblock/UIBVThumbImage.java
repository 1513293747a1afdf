/*
 * Lets UIBThumbImage be declared in a layout file: the two constructors match the ones layout
 * inflation calls, and getUIBlockClass names UIBThumbImage as the block wrapped.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UIBThumbImage as a view, for layouts.
 */
public class UIBVThumbImage extends AbstractUIBView<UIBThumbImage.Params, UIBThumbImage> {
	
	public UIBVThumbImage(Context context) {
		super(context);
	}
	
	public UIBVThumbImage(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected Class<UIBThumbImage> getUIBlockClass() {
		return UIBThumbImage.class;
	}
}
