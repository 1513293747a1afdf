/*
 * Renders one card row of rich text. applyParams checks that the row carries card content and
 * turns the row's dp paddings into margins on the card container. It then hands the card to
 * bindCard, which fills picture, name and description and sets the tap handler. bindCard is static
 * and takes the card view as an argument, so the cards carousel fills each of its inflated card
 * items the same way.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;

import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;

/**
 * A card row of rich text: the link's picture, name and description; a tap opens the link.
 */
public class UIBRRTRowCard extends AbstractUIB<UIBRRTRowCard.Params> {
	
	/**
	 * The container that receives the row's margins and is bound as the card itself.
	 */
	private View cardView;
	
	public UIBRRTRowCard(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_card;
	}
	
	@Override
	protected void initView(View rootView) {
		cardView = rootView.findViewById(R.id.ui_block_rrt_row_card_container);
	}
	
	/**
	 * Fills a card view inflated from ui_block_rrt_row_card_item; a card without a link is empty and
	 * not clickable.
	 */
	static void bindCard(@NonNull final Context context, @NonNull View cardView, @NonNull RRTRowCardContent card, @Nullable final Long linkClickAnalyticsExtraInt) {
		final CampusLink link = card.link_data;
		WebImageView imageView = cardView.findViewById(R.id.ui_block_rrt_row_card_imageview);
		TextView titleTextView = cardView.findViewById(R.id.ui_block_rrt_row_card_title_textview);
		TextView descriptionTextView = cardView.findViewById(R.id.ui_block_rrt_row_card_description_textview);
		
		// The image view is hidden when there is no link or the URL is null or empty, but the next
		// line still hands it the URL or null, so it is updated for every card.
		imageView.setVisibility(link == null || link.img_url == null || link.img_url.isEmpty() ? View.GONE : View.VISIBLE);
		imageView.setBitmapUrl(link == null ? null : link.img_url);
		// Name and description are null without a link, so both go to the visibility helper as
		// missing values.
		setTextViewTextWithVisibily(titleTextView, link == null ? null : link.name);
		setTextViewTextWithVisibily(descriptionTextView, link == null ? null : link.description);
		
		// With no link, any listener from an earlier binding of the same view is removed and
		// clicks are turned off, so a rebound card does not keep opening an old link.
		if (link == null) {
			cardView.setOnClickListener(null);
			cardView.setClickable(false);
			return;
		}
		cardView.setOnClickListener(new ClickListener(AnalyticsAction.TEXT_LINK_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				// Delegates to the rich-text link handler, passing null as its third argument and
				// the caller's analytics extra, then finishes the click through the callback.
				UIBRRTRowText.handleCampusLinkClick(context, link, null, linkClickAnalyticsExtraInt);
				callback.execute();
			}
		});
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		RRTRow row = params.cardRow;
		// No row, or content of another type, leaves the card exactly as it was last bound.
		if (row == null || !(row.content instanceof RRTRowCardContent)) {
			return;
		}
		ViewGroup.LayoutParams lp = cardView.getLayoutParams();
		// Margins are applied only when the container's layout params support them; otherwise the
		// paddings are dropped but the card is still bound.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			// Each dp value is converted and then rounded to whole pixels, e.g. 10.5 px becomes
			// 11.
			mlp.topMargin = Math.round(UiHelper.dpToPx(context, row.padding_top));
			mlp.leftMargin = Math.round(UiHelper.dpToPx(context, row.padding_left));
			mlp.bottomMargin = Math.round(UiHelper.dpToPx(context, row.padding_bottom));
			mlp.rightMargin = Math.round(UiHelper.dpToPx(context, row.padding_right));
			// Setting the same params object again makes the view request a new layout with the
			// changed margins.
			cardView.setLayoutParams(lp);
		}
		bindCard(context, cardView, (RRTRowCardContent) row.content, params.linkClickAnalyticsExtraInt);
	}
	
	public static class Params extends AbstractUIBParams<UIBRRTRowCard> {
		
		/**
		 * Both fields are private and set only through the chained setters.
		 */
		@Nullable private RRTRow cardRow;
		@Nullable private Long linkClickAnalyticsExtraInt;
		
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
		
		public Params setCardRow(@Nullable RRTRow _cardRow) {
			cardRow = _cardRow;
			return this;
		}
		
		public Params setLinkClickAnalyticsExtraInt(@Nullable Long _linkClickAnalyticsExtraInt) {
			linkClickAnalyticsExtraInt = _linkClickAnalyticsExtraInt;
			return this;
		}
	}
}
