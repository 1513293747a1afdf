/*
 * Shows one IconSpec image either in a round web image view or in a plain one, both taken from the
 * layout. The hasCircularImage flag in Params picks the view on each applyParams call.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;

import app.ui.dialog.DrawableUtils;

/**
 * A thumbnail picture, drawn in a circle or as a plain square.
 */
public class UIBThumbImage extends AbstractUIB<UIBThumbImage.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBThumbImage> {
		
		@Nullable DrawableUtils.IconSpec image;
		/**
		 * Defaults to false, so without setHasCircularImage the square view is used.
		 */
		boolean hasCircularImage = false;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setImage(@Nullable DrawableUtils.IconSpec image) {
			this.image = image;
			return this;
		}
		
		public Params setHasCircularImage(boolean hasCircularImage) {
			this.hasCircularImage = hasCircularImage;
			return this;
		}
	}
	
	private WebRoundImageView circularImageView;
	private WebImageView squareImageView;
	
	UIBThumbImage(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_thumb_image; }
	
	@Override
	protected void initView(View view) {
		circularImageView = view.findViewById(R.id.component_ui_block_thumb_image_circular_imageview);
		squareImageView = view.findViewById(R.id.component_ui_block_thumb_image_square_imageview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Only one of the two views shows; the other is cleared so it holds no stale picture.
		circularImageView.setVisibility(params.hasCircularImage ? View.VISIBLE : View.GONE);
		squareImageView.setVisibility(params.hasCircularImage ? View.GONE : View.VISIBLE);
		// E.g. with hasCircularImage true, the round view gets the image and the square one gets
		// null; a null image leaves both views empty.
		circularImageView.setImage(params.hasCircularImage ? params.image : null);
		squareImageView.setImage(params.hasCircularImage ? null : params.image);
	}
}
