/*
 * Supplies a zoomable PhotoView as the inner view of AbstractWebImageView, with a white fill
 * behind the image.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class WebPhotoView extends AbstractWebImageView<PhotoView>{
	
	public WebPhotoView(Context context) {
		super(context);
	}

	public WebPhotoView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	protected PhotoView createImageView(Context context, AttributeSet attrs) {
		// attrs is passed through even when null, unlike the other subclasses.
		PhotoView view = new PhotoView(context, attrs);
		// DST_OVER draws the image over the white filter color, so transparent areas show white.
		view.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_OVER);
		return view;
	}
	
}
