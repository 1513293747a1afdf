/*
 * Completes AbstractWebImageView through its createImageView override, which builds a plain
 * ImageView from the given context and optional attributes.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Web image view backed by a plain ImageView.
 */
public class WebImageView extends AbstractWebImageView<ImageView> {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	@Override
	protected ImageView createImageView(Context context, AttributeSet attrs) {
		ImageView view;
		// The one-argument ImageView constructor is used when no attributes are given.
		if(attrs == null) {
			view = new ImageView(context);
		}else {
			view = new ImageView(context, attrs);
		}
		return view;
	}

}
