/*
 * Lets UIBWebViewWithLocalHTML be declared in a layout file: the two constructors match the ones
 * layout inflation calls, and getUIBlockClass names UIBWebViewWithLocalHTML as the block this view
 * wraps.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UIBWebViewWithLocalHTML as a view, for layouts.
 */
public class UIBVWebViewWithLocalHTML extends AbstractUIBView<UIBWebViewWithLocalHTML.Params, UIBWebViewWithLocalHTML> {
	
	public UIBVWebViewWithLocalHTML(Context context) {
		super(context);
	}
	
	public UIBVWebViewWithLocalHTML(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected Class<UIBWebViewWithLocalHTML> getUIBlockClass() {
		return UIBWebViewWithLocalHTML.class;
	}
}
