package com.jalladex.studentlifemobileapi.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowAbstractContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContentSpan;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.util.CommonUtils;
import app.util.Linkifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain editing model of a community message: one text, a flat image list, and a flag for card
 * rows that this model cannot hold.
 */
public class CommunityMessageData
{
	@NonNull public final String        messageText;
	@NonNull public final List<WallImage> messageImages;
	public final          boolean       hasCards;
	
	//JSON fields whose values are always replaced by the mapped override value when stripping
	private static final Map<String, Object> RRT_JSON_FIELDS_OVERRIDES = new HashMap<>();
	static
	{
		// A null override makes org.json's put remove the key, so these layout fields are dropped
		// at every level while stripping.
		RRT_JSON_FIELDS_OVERRIDES.put("align", null);
		RRT_JSON_FIELDS_OVERRIDES.put("padding_top", null);
		RRT_JSON_FIELDS_OVERRIDES.put("padding_left", null);
		RRT_JSON_FIELDS_OVERRIDES.put("padding_right", null);
		RRT_JSON_FIELDS_OVERRIDES.put("padding_bottom", null);
		RRT_JSON_FIELDS_OVERRIDES.put("text_size", null);
		RRT_JSON_FIELDS_OVERRIDES.put("aspect_ratio", null);
	}
	
	
	/**
	 * Used for messages built locally, which never carry cards.
	 */
	public CommunityMessageData(@NonNull String messageText, @NonNull List<WallImage> messageImages)
	{
		this(messageText, messageImages, false);
	}
	
	public CommunityMessageData(@NonNull String messageText, @NonNull List<WallImage> messageImages, boolean hasCards)
	{
		this.messageText = messageText;
		this.messageImages = messageImages;
		this.hasCards = hasCards;
	}
	
	@NonNull
	private static List<RRTRow> buildRRTRows(@NonNull String messageText, @NonNull List<WallImage> messageImages)
	{
		List<RRTRow> messageRows = new ArrayList<>();
		
		//the message text
		if(! CommonUtils.isEmpty(messageText))
			messageRows.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, RRTRow.RRTRowAlign.ALIGN_CENTER, 0, 0, 0, 0, new RRTRowTextContent(messageText, false, true)));
		
		//the images
		List<RRTRowImageContent> messageImagesRrtContent = new ArrayList<>();
		for(WallImage image : messageImages)
		{
			// The aspect ratio is a fixed placeholder here, because a wall image carries no ratio.
			messageImagesRrtContent.add(new RRTRowImageContent(image.url, image.thumb_url, "1:1" /* NA */, image.alt_text));
		}
		if(! messageImagesRrtContent.isEmpty())
		{
			if(messageImagesRrtContent.size() == 1)
				messageRows.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE, RRTRow.RRTRowAlign.ALIGN_CENTER, 0, 0, 0, 0, messageImagesRrtContent.get(0)));
			else
				messageRows.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL, RRTRow.RRTRowAlign.ALIGN_CENTER, 0, 0, 0, 0, new RRTRowImagesCarouselContent(messageImagesRrtContent, "1:1" /* NA */)));
		}
		return messageRows;
	}
	
	@NonNull
	private static List<RRTRow> computeExtraNonEditableRRTRows(@Nullable ReadyRichText existingRRT)
	{
		//initializing our list of RRT rows which are not fully editable here
		List<RRTRow> extraNonEditableRows = new ArrayList<>();
		
		//RRT not existing => no extra rows to add
		if(existingRRT == null)
			return extraNonEditableRows;
		
		//then we check rows which we cannot fully edit with our UI
		RRTV2 messageRrtV2 = existingRRT.v2;
		if(messageRrtV2 == null)
			return extraNonEditableRows; //not existing => no extra rows => OK
		
		for(RRTRow rrtRow : messageRrtV2.children)
		{
			// YouTube rows are left out because computeExtraYoutubeRow builds them again from the
			// text links. Keeping them here would duplicate the video.
			if(! (rrtRow.content instanceof RRTRowTextContent || //editable with our community message editing text field
					rrtRow.content instanceof RRTRowImageContent || //editable with our community message editing images widget
					rrtRow.content instanceof RRTRowImagesCarouselContent || //editable with our community message editing images widget
					rrtRow.content instanceof RRTRowYoutubeVideoContent)) //generated from the text links by computeExtraYoutubeRow
			{
				//this row may not be editable => preserve it intact
				extraNonEditableRows.add(rrtRow);
			}
		}
		return extraNonEditableRows;
	}
	
	//Returns a youtube video row for the first text span link holding a video id, or null if none is found or if the rows contain images
	@Nullable
	private static RRTRow computeExtraYoutubeRow(@NonNull List<RRTRow> messageRows)
	{
		//extract the web urls of all links contained in the text rows of our new RRT
		List<String> allWebUrls = new ArrayList<>();
		// Any image or carousel row anywhere in the list stops the search and gives no video row,
		// even when the text with the link comes before it.
		for(RRTRow rrtRow : messageRows)
		{
			//1) Checking for image rows (images, carousel images) we should never add youtube video rows to
			if(rrtRow.content instanceof RRTRowImageContent ||
					rrtRow.content instanceof RRTRowImagesCarouselContent)
				return null;
			else if(rrtRow.content instanceof RRTRowTextContent)
			{
				//2) extracting the web url of each span link
				RRTRowTextContent rrtRowTextContent = (RRTRowTextContent)rrtRow.content;
				for(RRTRowTextContentSpan rrtRowTextContentSpan : rrtRowTextContent.children)
				{
					allWebUrls.add(CampusLink.getWebLinkUrl(rrtRowTextContentSpan.link_data));
				}
			}
		}
		
		//checking each link using youtube matcher and stop at the first match
		for(String webResourceUrlToTest : allWebUrls)
		{
			//3) extracting a youtube video id (if any) from url resource, and creating a youtube video row if we found a video id
			String youtubeVideoId = Linkifier.extractVideoId(webResourceUrlToTest);
			// Only the first link with a video id in row order wins. Later videos are ignored.
			if(! CommonUtils.isEmpty(youtubeVideoId))
			{
				//extra youtube row
				RRTRow extraYoutubeRow = new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO, new RRTRowYoutubeVideoContent(youtubeVideoId));
				return extraYoutubeRow;
			}
		}
		return null; //default case with no youtube video extra row
	}
	
	@NonNull
	public static CommunityMessageData fromRichText(@NonNull ReadyRichText payload)
	{
		RRTV2 messageV2 = payload.v2;
		// Without v2 the message is empty, with no images and no cards.
		if(messageV2 == null)
			return new CommunityMessageData("", new ArrayList<WallImage>());
		
		String  messageText;
		List<WallImage> messageImages   = new ArrayList<>();
		
		List<String> youtubeLinksFound  = new ArrayList<>();
		
		boolean hasCards = false;
		List<String> messageTextLines = new ArrayList<>();
		
		RRTRowYoutubeVideoContent firstFoundYoutubeVideo = null; //only the first youtube video row is used
		
		for(RRTRow messageRow : messageV2.children)
		{
			if(messageRow.content instanceof RRTRowTextContent)
			{
				RRTRowTextContent rowTextContent = (RRTRowTextContent)messageRow.content;
				
				List<String> rowTextLines = new ArrayList<>();
				for(RRTRowTextContentSpan rowTextContentSpan : rowTextContent.children)
				{
					rowTextLines.add(rowTextContentSpan.text); //text fragment of that span
					
					//collecting the youtube video ids of span links
					youtubeLinksFound.add(Linkifier.extractVideoId(CampusLink.getWebLinkUrl(rowTextContentSpan.link_data)));
				}
				messageTextLines.add(CommonUtils.joinStrings("", rowTextLines /* ok if empty */));
			}
			else if(messageRow.content instanceof RRTRowYoutubeVideoContent)
			{
				RRTRowYoutubeVideoContent youtubeVideoContentContent = (RRTRowYoutubeVideoContent)messageRow.content;
				if(firstFoundYoutubeVideo == null)
					firstFoundYoutubeVideo = youtubeVideoContentContent;
			}
			else if(messageRow.content instanceof RRTRowImageContent)
			{
				RRTRowImageContent imageContent = (RRTRowImageContent)messageRow.content;
				WallImage wallImage = new WallImage(imageContent.image_url, imageContent.image_thumb_url, imageContent.alt_text);
				messageImages.add(wallImage);
			}
			else if(messageRow.content instanceof RRTRowImagesCarouselContent)
			{
				RRTRowImagesCarouselContent imagesCarouselContent = (RRTRowImagesCarouselContent)messageRow.content;
				for(RRTRowImageContent  imageContent : imagesCarouselContent.images)
				{
					WallImage wallImage = new WallImage(imageContent.image_url, imageContent.image_thumb_url, imageContent.alt_text);
					messageImages.add(wallImage);
				}
			}
			else if(messageRow.content instanceof RRTRowCardContent ||  //card
			        messageRow.content instanceof RRTRowCardsCarouselContent) //carousel card
				hasCards = true;
		}
		
		messageText = CommonUtils.joinStrings("\n", messageTextLines);
		
		//== Adding the youtube video as a link at the end of text if one exists and its video id has not been found in the span links
		if(firstFoundYoutubeVideo != null)
		{
			// Skips appending when the video already comes from a link in the text. Otherwise each
			// load and save round trip would append the URL again.
			if(! youtubeLinksFound.contains(firstFoundYoutubeVideo.video_id))
			{
				messageTextLines.clear();
				messageTextLines.add(messageText);
				// Rebuilds the message as the old text plus one newline and the watch URL. For
				// empty text the result starts with a newline.
				messageTextLines.add("https://www.youtube.com/watch?v=" + firstFoundYoutubeVideo.video_id);
				messageText = CommonUtils.joinStrings("\n", messageTextLines);
			}
		}
		
		return new CommunityMessageData(messageText, messageImages, hasCards);
	}
	
	
	//========== Converting to RRT
	
	private static int rrtRowTypeToOrderRank(@Nullable RRTRow.RRTRowType rrtRowType)
	{
		if(rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT)
			return 1;
		if(rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_CARD)
			return 2;
		if(rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_CARDS_CAROUSEL)
			return 3;
		if(rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE)
			return 4;
		if(rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL)
			return 5;
		if(rrtRowType == RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO)
			return 6;
		else
			return 0;
	}
	
	private static final Comparator<RRTRow> GENERATED_RICH_TEXT_RRT_ROWS_COMPARATOR = new Comparator<RRTRow>()
	{
		@Override
		public int compare(@Nullable RRTRow rrtRow1, @Nullable RRTRow rrtRow2)
		{
			// Null rows sort first.
			if(rrtRow1 == null && rrtRow2 == null)
				return 0;
			else if(rrtRow1 == null && rrtRow2 != null)
				return -1;
			else if(rrtRow1 != null && rrtRow2 == null)
				return 1;
			else //both not null
			{
				int  rank1  = CommunityMessageData.rrtRowTypeToOrderRank(rrtRow1.type);
				int  rank2  = CommunityMessageData.rrtRowTypeToOrderRank(rrtRow2.type);
				
				// Subtracting is free of overflow because ranks stay between 0 and 6.
				return rank1 - rank2; //ascending rank order
			}
		}
	};
	
	//Recursively removes zero ids and replaces the overridden fields by their override value
	public static void stripRRTObjectFromDefaultableFields(@Nullable JSONObject excludeOrReplaceFieldsIn /* *will* be modified */)
	{
		if(excludeOrReplaceFieldsIn == null)
			return;
		
		if(excludeOrReplaceFieldsIn.has("id"))
		{
			// Only a boxed Long zero matches. An Integer zero or the string "0" is kept.
			if(Long.valueOf(0L).equals(excludeOrReplaceFieldsIn.get("id")))
				excludeOrReplaceFieldsIn.remove("id");
		}
		
		// Iterates over a snapshot of the key names, so the put calls below do not run through the
		// live key set. Keys never recurse into overridden fields.
		Collection<Object> allFieldNames = SetUtils.toUnmodifiableSet(excludeOrReplaceFieldsIn.keySet());
		for(Object fieldNameObj : allFieldNames)
		{
			String fieldName = fieldNameObj.toString();
			if(RRT_JSON_FIELDS_OVERRIDES.containsKey(fieldName))
			{
				//override value at all levels
				excludeOrReplaceFieldsIn.put(fieldName, RRT_JSON_FIELDS_OVERRIDES.get(fieldName));
			}
			else
			{
				//normal handling
				Object value = excludeOrReplaceFieldsIn.get(fieldName);
				if(value instanceof JSONObject)
					stripRRTObjectFromDefaultableFields((JSONObject)value);
				else if(value instanceof JSONArray)
				{
					JSONArray valuesArray = (JSONArray)value;
					for(int i = 0; i < valuesArray.length(); i++)
					{
						Object arrayValue = valuesArray.get(i);
						if(arrayValue instanceof JSONObject)
							stripRRTObjectFromDefaultableFields((JSONObject)arrayValue);
					}
				}
			}
		}
	}
	
	@NonNull
	private ReadyRichText toRichText(@Nullable ReadyRichText.RichTextStyler rrtStyler, @Nullable ReadyRichText existingRRT)
	{
		// Row order: rebuilt editable rows, then preserved non-editable rows, and last at most one
		// video row. Image rows, including ones just rebuilt, suppress the video row.
		List<RRTRow> messageRows = buildRRTRows(messageText, messageImages);
		
		messageRows.addAll(computeExtraNonEditableRRTRows(existingRRT));
		
		RRTRow extraYoutubeRow = computeExtraYoutubeRow(messageRows);
		if(extraYoutubeRow != null)
			messageRows.add(extraYoutubeRow);
		
		// final RRTV2, making it richer with styler if applicable
		RRTV2 resultRRTV2 = new RRTV2(null, messageRows);
		if(rrtStyler != null)
			resultRRTV2 = RRTV2.copyWithStyle(resultRRTV2, rrtStyler);
		
		//sorting rows by their type rank
		Collections.sort(messageRows, GENERATED_RICH_TEXT_RRT_ROWS_COMPARATOR);
		
		//LAST: final RRT, returning
		return new ReadyRichText(messageText, resultRRTV2);
	}
	
	@NonNull
	public ReadyRichText toRichText(@NonNull ReadyRichText.RichTextStyler rrtStyler)
	{
		//we just generate a pure default local v2 RRT without any attached backup existing RRT or handling non editable rows with local UI
		return toRichText(rrtStyler, null);
	}
	
	@NonNull
	public ReadyRichText toRichText(@Nullable ReadyRichText existingRRT)
	{
		//we use an existing RRT if provided to backup rows we will never be able to handle with our editing UI
		return toRichText(null, existingRRT);
	}
	
	
}
