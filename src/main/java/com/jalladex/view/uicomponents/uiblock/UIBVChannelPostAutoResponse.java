/*
 * Lets UIBChannelPostAutoResponse be declared in a layout file: the two constructors match the
 * ones layout inflation calls, and getUIBlockClass names UIBChannelPostAutoResponse as the block
 * this view wraps.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UIBChannelPostAutoResponse as a view, for layouts.
 */
public class UIBVChannelPostAutoResponse extends AbstractUIBView<UIBChannelPostAutoResponse.Params, UIBChannelPostAutoResponse> {
	
	public UIBVChannelPostAutoResponse(Context context) {
		super(context);
	}
	
	public UIBVChannelPostAutoResponse(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected Class<UIBChannelPostAutoResponse> getUIBlockClass() {
		return UIBChannelPostAutoResponse.class;
	}
}
