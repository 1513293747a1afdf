package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;

public class RoundWebButtonWithScaledDrawable extends AbstractButtonWithScaledDrawable<WebRoundImageView>  {
	
	private WebRoundImageView imageView2;
	
	public RoundWebButtonWithScaledDrawable(final Context context) {
		super(context);
	}
	
	public RoundWebButtonWithScaledDrawable(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected WebRoundImageView createImageView(final Context context) {
		imageView2 = new WebRoundImageView(context);
		imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView2;
	}
	
	@Override
	protected void applyDrawableResource(final WebRoundImageView rawImageView, final int drawableResId) {
	}
	
	/**
	 * Valid only after createImageView has set imageView2.
	 */
	public void setBitmapUrl(final String url) {
		imageView2.setBitmapUrl(url);
	}
}
