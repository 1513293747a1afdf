/*
 * Supplies a ViewWithFlatScaledBackground as the inner view of AbstractWebImageView. It uses the
 * attrs constructor only when attributes were given.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

public class WebFlatScaledImageView extends AbstractWebImageView<ViewWithFlatScaledBackground>{
	
	public WebFlatScaledImageView(Context context) {
		super(context);
	}

	public WebFlatScaledImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	protected ViewWithFlatScaledBackground createImageView(Context context, AttributeSet attrs) {
		ViewWithFlatScaledBackground view;
		// The no-attrs constructor serves code-created views, and the attrs one serves inflated
		// layouts.
		if(attrs == null) {
			view = new ViewWithFlatScaledBackground(context);
		}else {
			view = new ViewWithFlatScaledBackground(context, attrs);
		}
		return view;
	}
	
}
