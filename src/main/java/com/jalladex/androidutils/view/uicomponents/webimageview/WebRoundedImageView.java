/*
 * Supplies a RoundedImageView as the inner view of AbstractWebImageView and forces center-crop
 * scaling.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.RoundedImageView;

public class WebRoundedImageView extends AbstractWebImageView<RoundedImageView>{
	
	public WebRoundedImageView(Context context) {
		super(context);
	}

	public WebRoundedImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	@Override
	protected RoundedImageView createImageView(Context context, AttributeSet attrs) {
		RoundedImageView view;
		if(attrs == null) {
			view = new RoundedImageView(context);
		}else {
			view = new RoundedImageView(context, attrs);
		}
		// Set after construction, so it overrides any scaleType from attrs. The wrapper's
		// setScaleType can still change it later.
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}
	
}
