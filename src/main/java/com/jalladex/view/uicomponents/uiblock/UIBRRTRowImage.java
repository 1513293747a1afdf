/*
 * Shows one image row of rich text through a nested UIBRatioFittedImage block. initView creates
 * that block once and adds its view to the container. applyParams builds the block's params with
 * createImageParams from the row's image and that image's own aspect ratio. createImageParams is
 * static and also serves the images carousel, which passes no row, so its images skip the per-row
 * alignment and paddings.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;

import app.ui.dialog.DrawableUtils;
import ui.attrs.RowAlignmentUtils;

/**
 * An image row of rich text: the thumbnail fitted to the row's aspect ratio, opening the full
 * image on tap, with the row's alignment and paddings.
 */
public class UIBRRTRowImage extends AbstractUIB<UIBRRTRowImage.Params> {
	
	/**
	 * Created once in initView and reused; later calls only replace its params.
	 */
	private UIBRatioFittedImage ratioFittedImage;
	
	public UIBRRTRowImage(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_image;
	}
	
	@Override
	protected void initView(View rootView) {
		FrameLayout container = rootView.findViewById(R.id.ui_block_rrt_row_image_container);
		ratioFittedImage = new UIBRatioFittedImage(context);
		// The nested block spans the container's width and takes its height from its own content.
		container.addView(ratioFittedImage.getInflatedView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Params for one image of a row; a null row or non-image content gives null.
	 */
	@Nullable
	static UIBRatioFittedImage.Params createImageParams(@NonNull Context context, @Nullable RRTRow row, @Nullable RRTRowImageContent image, double displayRatio) {
		// Only a null image gives null; a null row still yields params, just without alignment and
		// paddings.
		if (image == null) {
			return null;
		}
		// Thumbnail and full image go in as a pair, and the alt text becomes the accessibility
		// description.
		UIBRatioFittedImage.Params params = new UIBRatioFittedImage.Params(context)
				.setDisplayRatio(displayRatio)
				.setAccessibilityCD(image.alt_text)
				.setImages(new DrawableUtils.IconSpec(image.image_thumb_url), new DrawableUtils.IconSpec(image.image_url));
		// With a row, its alignment and its four dp paddings are passed to the image.
		if (row != null) {
			params.setImageAlignment(RowAlignmentUtils.alignmentFor(row))
					.setImagePaddingTopDip(row.padding_top)
					.setImagePaddingLeftDip(row.padding_left)
					.setImagePaddingBottomDip(row.padding_bottom)
					.setImagePaddingRightDip(row.padding_right);
		}
		return params;
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		RRTRow row = params.imageRowData;
		// A null row or non-image content leaves the image as it was.
		if (row == null || !(row.content instanceof RRTRowImageContent)) {
			return;
		}
		RRTRowImageContent image = (RRTRowImageContent) row.content;
		// The ratio comes from the image itself, where the carousel applies one ratio to all its
		// images.
		ratioFittedImage.setParams(createImageParams(context, row, image, image.getAspectRatio()));
	}
	
	public static class Params extends AbstractUIBParams<UIBRRTRowImage> {
		
		@Nullable private RRTRow imageRowData;
		
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
		
		public Params setImageRowData(@Nullable RRTRow _imageRowData) {
			imageRowData = _imageRowData;
			return this;
		}
	}
}
