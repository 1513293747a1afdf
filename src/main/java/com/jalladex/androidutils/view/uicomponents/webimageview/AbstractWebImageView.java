/*
 * Wraps one image view of type T, created by the subclass, inside a RelativeLayout that it fills,
 * and loads images into it from URLs, resources, bitmaps or drawables. A normal-quality URL
 * request made before the layout has a nonzero width and height is stored as pendingRunnable and
 * run later from onSizeChanged. Null and full-quality requests load at once. Each request through
 * requestImageUrl or setImage replaces or clears the pending runnable, so only the latest deferred
 * load can run. Loading clears the current bitmap and hands the URL to DrawableUtils.loadImageUrl.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;

public abstract class AbstractWebImageView<T extends ImageView> extends RelativeLayout {
	/**
	 * Assigned once in the constructor and added at full size. It is package-private so subclasses
	 * such as WebImageButton can forward calls to it.
	 */
	final T imageView;
	private Runnable pendingRunnable = null;
	
	public AbstractWebImageView(Context context) {
		super(context);
		// createImageView runs before the subclass constructor body, so subclass fields are still
		// unset here. Implementations should rely only on the arguments.
		imageView = createImageView(context, null);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public AbstractWebImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    imageView = createImageView(context, attrs);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	protected abstract T createImageView(Context context, AttributeSet attrs);
	
	public T getImageView() { return imageView; }
	
	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height means the view is not laid out yet, so a deferred load keeps
		// waiting.
		if(w == 0 || h == 0) {
			return;
		}
		
		// The runnable is not cleared after it runs. Every later nonzero resize reloads the same
		// URL until a new request replaces or clears it.
		if(pendingRunnable != null) {
			pendingRunnable.run();
		}
	}
	
    public void setBitmapUrl(String imageUrl) {
    	requestImageUrl(imageUrl, /* fullQuality */ false);
    }
    
    public void setBitmapUrlFullQuality(String imageUrl) {
    	requestImageUrl(imageUrl, /* fullQuality */ true);
    }
    
	private void requestImageUrl(final String imageUrl, boolean fullQuality) {
		// A null URL only clears the image, and full quality loads regardless of size. Both cancel
		// any deferred normal-quality load.
		if(imageUrl == null || fullQuality) {
			pendingRunnable = null;
			loadImage(imageUrl, fullQuality);
		}else {
			/* loading is deferred until this view has a size, so the image is only downloaded and resized once the view is actually displayed */
			if(getWidth() == 0 || getHeight() == 0) {
				pendingRunnable = new Runnable() {
					public void run() {
						loadImage(imageUrl, false);
					}
				};
			}else {
				pendingRunnable = null;
				loadImage(imageUrl, false);
			}
		}
	}
	
	private void loadImage(String imageUrl, boolean fullQuality) {
		// Clearing first keeps the previous image from showing while the new one loads, or when
		// the URL is empty.
		imageView.setImageBitmap(null);
		
		if(CommonUtils.isEmpty(imageUrl)) {
			return;
		}
		
		DrawableUtils.loadImageUrl(getContext(), imageView, imageUrl, fullQuality);
	}
	
	private void setImageBitmap(Bitmap image) {
		imageView.setImageBitmap(image);
	}

	
	/**
	 * Sources are tried in this order: drawable, url, resourceId (-1 means none), bitmap. If none
	 * is set, the image is cleared.
	 */
	public void setImage(@Nullable DrawableUtils.IconSpec icon) {
		if(icon == null) {
			setBitmapUrl(null);
		}else {
			final Drawable backUpTempDrawable = icon.drawable;
			if(backUpTempDrawable != null) {
				// The drawable goes on this layout's background, and setBitmapUrl(null) clears the
				// inner image so the background shows through.
				setBackgroundDrawable(backUpTempDrawable);
				setBitmapUrl(null);
			}else if(!CommonUtils.isEmpty(icon.url)){
				setBackgroundDrawable(null);
				setBitmapUrl(icon.url);
			}else if(icon.resourceId != -1) {
				setBackgroundDrawable(null);
				pendingRunnable = null;
				setImageResource(icon.resourceId);
			}else {
				final Bitmap backUpTempImage = icon.bitmap;
				setBackgroundDrawable(null);
				if(backUpTempImage != null) {
					pendingRunnable = null;
					setImageBitmap(icon.bitmap);
				}else {
					setBitmapUrl(null);
				}
			}
		}
	}

	/* bridge methods to push calls to the imageView */
	
	public void setImageDrawable(Drawable drawable) {
		// Failures are printed and swallowed, so a bad drawable leaves the previous image in
		// place.
		try {
			imageView.setImageDrawable(drawable);
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void setImageResource(int resId) {
		try {
			// Errors from DrawableUtils.setIcon are printed and swallowed, like in
			// setImageDrawable.
			DrawableUtils.setIcon(getContext(), imageView, resId);
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}
	
}
