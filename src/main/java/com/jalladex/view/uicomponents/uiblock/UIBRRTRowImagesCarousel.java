/*
 * Builds a strip of images for one rich-text row. applyParams clears the container of the shared
 * carousel layout and pads it by the row's dp paddings. It then creates one UIBRatioFittedImage
 * per image, with params from UIBRRTRowImage.createImageParams, all at the carousel's single
 * aspect ratio and a fixed width.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;

import app.ui.dialog.UiHelper;

/**
 * Images of a rich-text row side by side in a horizontal scroll, all at the carousel's aspect
 * ratio; each opens in full on tap.
 */
public class UIBRRTRowImagesCarousel extends AbstractUIB<UIBRRTRowImagesCarousel.Params> {
	
	/**
	 * Every image gets this width; the margin below is applied on both sides of each image.
	 */
	private static final int IMAGE_WIDTH_DIP = 280;
	private static final int IMAGE_MARGIN_DIP = 4;
	
	private LinearLayout imagesContainer;
	
	public UIBRRTRowImagesCarousel(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		// The same layout and container id as the cards carousel; only the children differ.
		return R.layout.ui_block_rrt_row_carousel;
	}
	
	@Override
	protected void initView(View rootView) {
		imagesContainer = rootView.findViewById(R.id.ui_block_rrt_row_carousel_container);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		RRTRow row = params.imagesCarouselRowData;
		if (row == null || !(row.content instanceof RRTRowImagesCarouselContent)) {
			return;
		}
		RRTRowImagesCarouselContent carousel = (RRTRowImagesCarouselContent) row.content;
		
		// Old images are removed first, so each call rebuilds the strip instead of adding to it.
		imagesContainer.removeAllViews();
		imagesContainer.setPadding(Math.round(UiHelper.dpToPx(context, row.padding_left)), Math.round(UiHelper.dpToPx(context, row.padding_top)),
				Math.round(UiHelper.dpToPx(context, row.padding_right)), Math.round(UiHelper.dpToPx(context, row.padding_bottom)));
		// Width and margin are converted once, outside the loop.
		int widthPx = Math.round(UiHelper.dpToPx(context, IMAGE_WIDTH_DIP));
		int marginPx = Math.round(UiHelper.dpToPx(context, IMAGE_MARGIN_DIP));
		for (RRTRowImageContent image : carousel.images) {
			UIBRatioFittedImage imageBlock = new UIBRatioFittedImage(context);
			// No row is passed, so the images get no per-row alignment or paddings; the row's
			// paddings sit on the container instead.
			imageBlock.setParams(UIBRRTRowImage.createImageParams(context, null, image, carousel.getAspectRatio()));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins on both sides put neighbouring images 8 dp apart (4 + 4), and the first and
			// last are inset 4 dp inside the container padding.
			lp.leftMargin = marginPx;
			lp.rightMargin = marginPx;
			imagesContainer.addView(imageBlock.getInflatedView(), lp);
		}
	}
	
	public static class Params extends AbstractUIBParams<UIBRRTRowImagesCarousel> {
		
		@Nullable private RRTRow imagesCarouselRowData;
		
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
		
		public Params setImagesCarouselRowData(@Nullable RRTRow _imagesCarouselRowData) {
			imagesCarouselRowData = _imagesCarouselRowData;
			return this;
		}
	}
}
