/*
 * Common base for the two rich-text delegates. It inflates the subclass's layout into the host
 * FrameLayout, and it turns a ReadyRichText into an ordered list of UI-block params that
 * subclasses render in their own way. buildParams picks between the plain-text path and the
 * structured v2 path, and maps each v2 child through createRowParams by content type. The
 * link-click analytics extra and the long-click listener are set through the two package-private
 * setters. They are read when params are built, so they apply to content set afterwards.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowAbstractContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCard;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCardsCarousel;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImage;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImagesCarousel;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowText;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowYoutubeVideo;

import app.util.CommonUtils;

import app.ui.dialog.UiHelper;

import java.util.ArrayList;
import java.util.List;

abstract class RichTextDelegate {
	
	@NonNull
	protected final Context context;
	@Nullable
	private Long linkClickAnalyticsExtraInt;
	@Nullable
	private View.OnLongClickListener onLongClickListener;
	
	/**
	 * getLayoutResId is called from this constructor before subclass fields are assigned, so
	 * overrides must return a constant and must not use their own fields.
	 */
	RichTextDelegate(final @NonNull Context context, final @NonNull FrameLayout layout) {
		this.context = context;
		
		final LayoutInflater inflater = UiHelper.getLayoutInflater2(context);
		inflater.inflate(getLayoutResId(), layout, true);
	}
	
	@LayoutRes
    protected abstract int getLayoutResId();
	
	/**
	 * Null content gives an empty list. Without v2, the result is a single text row of plain_text.
	 * With v2, an optional warning row comes first, followed by one row per child that maps to
	 * params. For example, a warning plus three children, one of an unknown type, gives three
	 * params.
	 */
	protected List<AbstractUIBParams<? extends AbstractUIB>> buildParams(final @Nullable ReadyRichText rrtContent) {
		final List<AbstractUIBParams<? extends AbstractUIB>> uibParams = new ArrayList<>();
        if (rrtContent == null) {
            return uibParams;
        }
		
		final RRTV2 rrtv2 = rrtContent.v2;
		if (rrtv2 == null) {
			uibParams.add(new UIBRRTRowText.Params(context)
					.setTextContent(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, new RRTRowTextContent(rrtContent.plain_text)))
					.setOnLongClickListener(onLongClickListener));
		}else {
			
			if (!CommonUtils.isEmpty(rrtv2.content_warning_prompt)) {
				// The warning row gets neither the long-click listener nor the analytics extra,
				// unlike the text rows built from content.
				uibParams.add(new UIBRRTRowText.Params(context)
						.setTextContent(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, new RRTRowTextContent(rrtv2.content_warning_prompt))));
			}
			
			for (final RRTRow rrtRow : rrtv2.children) {
				final AbstractUIBParams<? extends AbstractUIB> params = createRowParams(rrtRow);
				// Null children and unknown content types are dropped without leaving a gap, so
				// the output can be shorter than children.
				if (params == null) { continue; }
				
				uibParams.add(params);
			}
		}
		
		
		return uibParams;
	}
	
	@Nullable
	protected AbstractUIBParams<? extends AbstractUIB> createRowParams(@Nullable final RRTRow rrtRow) {
		if (rrtRow == null) { return null; }
		
		final RRTRowAbstractContent rowContent = rrtRow.content;
		
		if (rowContent instanceof RRTRowTextContent) {
			return new UIBRRTRowText.Params(context)
					.setTextContent(rrtRow)
					.setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtraInt)
		            .setOnLongClickListener(onLongClickListener);
		}else if (rowContent instanceof RRTRowImageContent) {
			return new UIBRRTRowImage.Params(context)
					.setImageRowData(rrtRow);
		}else if (rowContent instanceof RRTRowImagesCarouselContent) {
			return new UIBRRTRowImagesCarousel.Params(context)
					.setImagesCarouselRowData(rrtRow);
		}else if (rowContent instanceof RRTRowCardContent) {
			return new UIBRRTRowCard.Params(context)
					.setCardRow(rrtRow)
					.setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtraInt);
		}else if (rowContent instanceof RRTRowCardsCarouselContent) {
			return new UIBRRTRowCardsCarousel.Params(context)
					.setCardsCarouselRowData(rrtRow)
					.setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtraInt);
		}else if (rowContent instanceof RRTRowYoutubeVideoContent) {
			return new UIBRRTRowYoutubeVideo.Params(context)
		            .setVideoRRTRow(rrtRow);
		}
		return null;
	}
	
	@UiThread
	protected abstract void setContent(@Nullable ReadyRichText readyRichText);
	
	/**
	 * Stored only. It is read by the next buildParams call, not applied to rows already built.
	 */
	void setLinkClickAnalyticsExtraInt2(@Nullable final Long linkClickAnalyticsExtraInt) {
		this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
	}
	
	void setOnLongClickListener2(@Nullable final View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}
}
