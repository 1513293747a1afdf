/*
 * Shows a row of equally sized round web images, one per URL, and overlays a star on the first
 * few. setImagesUrls posts the rebuild to the view's message queue; when it runs, it removes all
 * children and adds one image per URL. Each image reads the star count and icon when it draws.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ui.dialog.DimenResIds;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;

import java.util.List;

public class LineMultiWebImageView extends LinearLayout {

	@Nullable private Drawable starIcon = null;
	private int starredCount = 0;
	
	public LineMultiWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineMultiWebImageView(Context context) {
		super(context);
	}

	
	private void setImagesUrlsRun(final List<String> urls) {
		removeAllViews();
		// The layout height is used as both width and height of every image, so the row needs
		// layout params by the time the posted rebuild runs.
		int imgSize = getLayoutParams().height;
		int edgeSize = getContext().getResources().getDimensionPixelSize(DimenResIds.multiImageSpacing);
		for (int i = 0; i < urls.size(); i++) {
			String imageUrl = urls.get(i);
			// Captured so each image can compare its own position with starredCount when it draws.
			final int index = i;
			WebRoundImageView newImg = new WebRoundImageView(getContext()) {
				@Override
				public void draw(Canvas canvas) {
					super.draw(canvas);
					
					// star icon in the top right corner of the first starred avatars
					if (starredCount > index && starIcon != null) {
						starIcon.setBounds((getWidth() / 3) * 2, 0, getWidth(), getHeight() / 3);
						starIcon.draw(canvas);
					}
				}
			};
			newImg.setWillNotDraw(false);
			
			LayoutParams lp = new LayoutParams(imgSize, imgSize); 
			// Half the spacing on each side puts the full spacing between neighbours and half at
			// each end.
			lp.leftMargin = edgeSize/2;
			lp.rightMargin = edgeSize/2;
			
			addView(newImg, lp);
			newImg.setBitmapUrl(imageUrl);
		}
	}
	
	public void setImagesUrls(final List<String> urls) {
		post(new Runnable() {
			@Override
			public void run() {
				setImagesUrlsRun(urls);
			}
		});
	}

	public void setStarIconDrawable(@Nullable Drawable starIcon) {
		this.starIcon = starIcon;
	}

	public void setStarredAvatarsCount(int count) {
		starredCount = count;
		postInvalidate();
		// Each image draws its own star, so each is invalidated too; a hardware-drawn parent
		// otherwise reuses the images' recorded drawings.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).postInvalidate();
		}
	}

}
