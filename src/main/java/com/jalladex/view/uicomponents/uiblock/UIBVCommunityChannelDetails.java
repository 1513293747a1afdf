/*
 * Lets UIBCommunityChannelDetails be declared in a layout file: the two constructors match the
 * ones layout inflation calls, and getUIBlockClass names UIBCommunityChannelDetails as the block
 * this view wraps.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UIBCommunityChannelDetails as a view, for layouts.
 */
public class UIBVCommunityChannelDetails extends AbstractUIBView<UIBCommunityChannelDetails.Params, UIBCommunityChannelDetails> {
	
	public UIBVCommunityChannelDetails(Context context) {
		super(context);
	}
	
	public UIBVCommunityChannelDetails(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected Class<UIBCommunityChannelDetails> getUIBlockClass() {
		return UIBCommunityChannelDetails.class;
	}
}
