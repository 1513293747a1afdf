/*
 * Supplies a RoundImageView as the inner view of AbstractWebImageView and forces center-crop
 * scaling.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.RoundImageView;

public class WebRoundImageView extends AbstractWebImageView<RoundImageView>{
	
	public WebRoundImageView(Context context) {
		super(context);
	}

	public WebRoundImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	@Override
	protected RoundImageView createImageView(Context context, AttributeSet attrs) {
		RoundImageView view;
		if(attrs == null) {
			view = new RoundImageView(context);
		}else {
			view = new RoundImageView(context, attrs);
		}
		// Set after construction, so it overrides any scaleType from attrs. The wrapper's
		// setScaleType can still change it later.
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}
	
}
