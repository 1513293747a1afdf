/*
 * Lets UIBFormBlockContainer be declared in a layout file: the two constructors match the ones
 * layout inflation calls, and getUIBlockClass names UIBFormBlockContainer as the block this view
 * wraps.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UIBFormBlockContainer as a view, for layouts.
 */
public class UIBVFormBlockContainer extends AbstractUIBView<UIBFormBlockContainer.Params, UIBFormBlockContainer> {
	
	public UIBVFormBlockContainer(Context context) {
		super(context);
	}
	
	public UIBVFormBlockContainer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected Class<UIBFormBlockContainer> getUIBlockClass() {
		return UIBFormBlockContainer.class;
	}
}
