/*
 * Binds a row with an image beside its title and description. The text goes through the shared
 * UIBBaseRowItem helper, and applyImage sizes, outlines, clips and fills the image from the
 * params. applyImage is static and takes the ImageView as an argument, so it depends only on the
 * params and not on this block's fields.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;

/**
 * Row item with an image (a drawable, a url or a bitmap) on the left of its title and description;
 * the image can be round and have a thin outline.
 */
public class UIBImageRowItem extends AbstractUIB<UIBImageRowItem.Params> {
	
	private static final int DEFAULT_IMAGE_DIMENSION_DIP = 40;
	private static final int DEFAULT_IMAGE_MARGIN_RIGHT_DIP = 16;
	
	private ImageView imageView;
	private TextView titleTextView;
	private TextView descriptionTextView;
	
	UIBImageRowItem(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_image_row_item;
	}
	
	@Override
	protected void initView(View rootView) {
		imageView = rootView.findViewById(R.id.component_ui_block_row_item_image_imageview);
		titleTextView = rootView.findViewById(R.id.component_ui_block_row_item_title_textview);
		descriptionTextView = rootView.findViewById(R.id.component_ui_block_row_item_description_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		UIBBaseRowItem.applyTitleAndDescription(context, titleTextView, descriptionTextView, params);
		applyImage(context, imageView, params);
	}
	
	/**
	 * The image view's layout params must be MarginLayoutParams, or the cast below throws. Each
	 * property is set for both values of its flag, so reapplying different params to the same view
	 * leaves nothing from before.
	 */
	static void applyImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull Params params) {
		if (params.image == null) {
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		// The image is square: width and height both take the target size, so the default 40 dip
		// becomes 120 px at a density of 3.0.
		lp.width = lp.height = Math.round(UiHelper.dpToPx(context, params.targetImageDimensionDip));
		lp.leftMargin = Math.round(UiHelper.dpToPx(context, params.imageMarginLeftDip));
		lp.rightMargin = Math.round(UiHelper.dpToPx(context, params.imageMarginRightDip));
		imageView.setLayoutParams(lp);
		imageView.setScaleType(params.imageScaleType);
		
		if (params.hasImageOutline) {
			final GradientDrawable outline = new GradientDrawable();
			outline.setShape(params.hasCircularImage ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
			// The stroke is half a dip, rounded, but never under one pixel: at density 0.75 half a
			// dip rounds to 0 and is raised to 1.
			outline.setStroke(Math.max(1, Math.round(UiHelper.dpToPx(context, 0.5f))), UiHelper.resolveColor(context, R.color.light_gray));
			imageView.setBackground(outline);
		} else {
			// Without an outline the background is cleared, so a reused view loses an earlier
			// ring.
			imageView.setBackground(null);
		}
		
		// A round image is the square image clipped to its inscribed circle.
		if (params.hasCircularImage) {
			imageView.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					// The oval is computed from the view's size when asked, so the clip follows
					// the measured size rather than the size at bind time.
					outline.setOval(0, 0, view.getWidth(), view.getHeight());
				}
			});
			imageView.setClipToOutline(true);
		} else {
			// The non-round case restores the background-based outline and turns clipping off,
			// undoing the round setup of an earlier apply.
			imageView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
			imageView.setClipToOutline(false);
		}
		
		// The drawable is set last, once size, scale type and clipping are in place.
		DrawableUtils.setIcon(context, imageView, params.image);
	}
	
	/*****************************************************************
	 * PARAMS
	 *****************************************************************/
	
	public static class Params extends UIBBaseRowItem.Params<Params> {
		
		@Nullable DrawableUtils.IconSpec image;
		boolean hasCircularImage;
		/**
		 * On by default; with a circular image the ring is an oval, otherwise a rectangle.
		 */
		boolean hasImageOutline = true;
		int targetImageDimensionDip = DEFAULT_IMAGE_DIMENSION_DIP;
		@NonNull ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
		/**
		 * The left margin defaults to 0 dip and the right margin to 16 dip, which puts the gap
		 * between the image and the text.
		 */
		int imageMarginLeftDip;
		int imageMarginRightDip = DEFAULT_IMAGE_MARGIN_RIGHT_DIP;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Null hides the image.
		 */
		public Params setImage(@Nullable DrawableUtils.IconSpec image) {
			this.image = image;
			return this;
		}
		
		public Params setHasCircularImage(boolean hasCircularImage) {
			this.hasCircularImage = hasCircularImage;
			return this;
		}
		
		public Params setHasImageOutline(boolean hasImageOutline) {
			this.hasImageOutline = hasImageOutline;
			return this;
		}
		
		/**
		 * The image's width and height.
		 */
		public Params setTargetImageDimensionDip(int targetImageDimensionDip) {
			this.targetImageDimensionDip = targetImageDimensionDip;
			return this;
		}
		
		public Params setImageScaleType(@NonNull ImageView.ScaleType imageScaleType) {
			this.imageScaleType = imageScaleType;
			return this;
		}
		
		public Params setImageMarginLeftDip(int imageMarginLeftDip) {
			this.imageMarginLeftDip = imageMarginLeftDip;
			return this;
		}
		
		public Params setImageMarginRightDip(int imageMarginRightDip) {
			this.imageMarginRightDip = imageMarginRightDip;
			return this;
		}
	}
}
