/*
 * Supplies an ImageButton as the inner view of AbstractWebImageView and sends click listeners to
 * that button, so clicks land on the visible button rather than the wrapper.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class WebImageButton extends AbstractWebImageView<ImageButton> {

	public WebImageButton(Context context) {
		super(context);
	}

	public WebImageButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	@Override
	protected ImageButton createImageView(Context context, AttributeSet attrs) {
		ImageButton view;
		if(attrs == null) {
			view = new ImageButton(context);
		}else {
			view = new ImageButton(context, attrs);
		}
		return view;
	}
	
	/* bridge methods to push calls to the button object */
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// imageView is still null if this runs from within the superclass constructor, before the
		// field is assigned. Such calls are skipped.
		if(imageView != null) {
			imageView.setOnClickListener(l);
		}
	}

}
