/*
 * Lays out the link cards of one rich-text row as a strip. applyParams clears the container, pads
 * it by the row's dp paddings, then inflates one card item per card. Each item is filled by
 * UIBRRTRowCard.bindCard and added at a fixed width, so a tap on any card opens its link just as a
 * single card row does.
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
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;

import app.ui.dialog.UiHelper;

/**
 * The link cards of a rich-text row side by side in a horizontal scroll.
 */
public class UIBRRTRowCardsCarousel extends AbstractUIB<UIBRRTRowCardsCarousel.Params> {
	
	/**
	 * Every card in the strip gets this width, whatever its content.
	 */
	private static final int CARD_WIDTH_DIP = 240;
	
	private LinearLayout cardsContainer;
	
	public UIBRRTRowCardsCarousel(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_carousel;
	}
	
	@Override
	protected void initView(View rootView) {
		cardsContainer = rootView.findViewById(R.id.ui_block_rrt_row_carousel_container);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		RRTRow row = params.cardsCarouselRowData;
		if (row == null || !(row.content instanceof RRTRowCardsCarouselContent)) {
			return;
		}
		// Old cards are removed first, so each call rebuilds the strip instead of appending to it.
		cardsContainer.removeAllViews();
		// Unlike the single card, the row's paddings become padding on the container, given in the
		// left, top, right, bottom order that setPadding expects.
		cardsContainer.setPadding(Math.round(UiHelper.dpToPx(context, row.padding_left)), Math.round(UiHelper.dpToPx(context, row.padding_top)),
				Math.round(UiHelper.dpToPx(context, row.padding_right)), Math.round(UiHelper.dpToPx(context, row.padding_bottom)));
		// Converted once, outside the loop, since every card uses the same pixel width.
		int widthPx = Math.round(UiHelper.dpToPx(context, CARD_WIDTH_DIP));
		// An empty cards list leaves the strip empty but still padded.
		for (RRTRowCardContent card : ((RRTRowCardsCarouselContent) row.content).cards) {
			// Inflated with attachToRoot false, so the view gets the container's kind of layout
			// params without being added; addView below attaches it with explicit ones.
			View cardView = UiHelper.getLayoutInflater2(context).inflate(R.layout.ui_block_rrt_row_card_item, cardsContainer, false);
			UIBRRTRowCard.bindCard(context, cardView, card, params.linkClickAnalyticsExtraInt);
			// Fixed width, and height taken from the card's content.
			cardsContainer.addView(cardView, new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	public static class Params extends AbstractUIBParams<UIBRRTRowCardsCarousel> {
		
		@Nullable private RRTRow cardsCarouselRowData;
		@Nullable private Long linkClickAnalyticsExtraInt;
		
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
		
		public Params setCardsCarouselRowData(@Nullable RRTRow _cardsCarouselRowData) {
			cardsCarouselRowData = _cardsCarouselRowData;
			return this;
		}
		
		public Params setLinkClickAnalyticsExtraInt(@Nullable Long _linkClickAnalyticsExtraInt) {
			linkClickAnalyticsExtraInt = _linkClickAnalyticsExtraInt;
			return this;
		}
	}
}
