/*
 * Button variant whose image is a WebRoundImageView scaled to fit centered, with its picture set
 * from a URL instead of a drawable resource.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;

public class RoundWebButtonWithScaledDrawable extends AbstractButtonWithScaledDrawable<WebRoundImageView>  {
	
	/**
	 * Set by createImageView and null until then.
	 */
	private WebRoundImageView webImageView;
	
	public RoundWebButtonWithScaledDrawable(final Context context) {
		super(context);
	}
	
	public RoundWebButtonWithScaledDrawable(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected WebRoundImageView createImageView(final Context context) {
		webImageView = new WebRoundImageView(context);
		webImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return webImageView;
	}
	
	@Override
	protected void applyDrawableResource(final WebRoundImageView rawImageView, final int drawableResId) {
	}
	
	/**
	 * Valid only after createImageView has set webImageView.
	 */
	public void setBitmapUrl(final String url) {
		webImageView.setBitmapUrl(url);
	}
}
