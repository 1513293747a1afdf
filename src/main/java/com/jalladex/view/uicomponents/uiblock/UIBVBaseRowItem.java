/*
 * Lets UIBBaseRowItem be declared in a layout file; getUIBlockClass names UIBBaseRowItem as the
 * block this view builds, and any UIBBaseRowItem.Params subtype can be applied to it.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UIBBaseRowItem as a view, for layouts.
 */
public class UIBVBaseRowItem extends AbstractUIBVRowItem<UIBBaseRowItem.Params<?>, UIBBaseRowItem> {
	
	public UIBVBaseRowItem(Context context) {
		super(context);
	}
	
	public UIBVBaseRowItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected Class<UIBBaseRowItem> getUIBlockClass() {
		return UIBBaseRowItem.class;
	}
}
