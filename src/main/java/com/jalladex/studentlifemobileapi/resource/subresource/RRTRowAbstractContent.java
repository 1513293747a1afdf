/*
 * Base for the typed payload of a rich-content row, plus the builder that creates one from JSON.
 * buildFromJSONObject picks a concrete subclass from the row type, lets the resource factory parse
 * it, then sanitizes the result. Sanitizing collapses carousels with too few items and replaces a
 * null with RRTRowUnknownContent, so the builder always returns a non-null payload. Each subclass
 * reports its own kind through getRRTRowType, and RRTRow takes that value as its type.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONObject;

abstract public class RRTRowAbstractContent extends AbstractResource.AbstractSubResource {

    /**
     * For payloads built in code rather than parsed, such as those the sanitizer creates.
     */
    public RRTRowAbstractContent() {
        // do nothing
    }

    public RRTRowAbstractContent(@NonNull final JSONObject json) {
        super(json);
    }

    @NonNull
    abstract public RRTRow.RRTRowType getRRTRowType();

    @NonNull
    public static RRTRowAbstractContent buildFromJSONObject(@NonNull final RRTRow.RRTRowType rrtRowType, @NonNull final JSONObject json) {
        // RRT_ROW_TYPE_UNKNOWN matches none of the branches and passes null as the class; a null
        // result from the factory is replaced with unknown content during sanitizing.
        final @Nullable RRTRowAbstractContent content = ResourceFactory.createResourceFromJSON(
            rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT)     ? RRTRowTextContent.class :
            rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE)    ? RRTRowImageContent.class :
            rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL) ? RRTRowImagesCarouselContent.class :
            rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_CARD) ? RRTRowCardContent.class :
            rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_CARDS_CAROUSEL) ? RRTRowCardsCarouselContent.class :
            rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO) ? RRTRowYoutubeVideoContent.class :
            null,
            json);

        return sanitizeRRTRowContentResource(content);
    }

    @NonNull
    private static RRTRowAbstractContent sanitizeRRTRowContentResource(@Nullable RRTRowAbstractContent resource) {

        // An images carousel with zero images becomes unknown content. With exactly one image it
        // is rebuilt as a single image row that keeps that image's URLs and alt text and takes the
        // carousel's aspect ratio. Two or more images keep the carousel unchanged.
        if (resource instanceof RRTRowImagesCarouselContent) {
            final RRTRowImagesCarouselContent rrtRowImagesCarouselContent = (RRTRowImagesCarouselContent) resource;
            if (rrtRowImagesCarouselContent.images.isEmpty()) {
                resource = null;
            }
            else if (rrtRowImagesCarouselContent.images.size() == 1) {
                // will behave like a simple image row
                resource = new RRTRowImageContent(rrtRowImagesCarouselContent.images.get(0).image_url,
                                                  rrtRowImagesCarouselContent.images.get(0).image_thumb_url,
                                                  rrtRowImagesCarouselContent.aspect_ratio,
                                                  rrtRowImagesCarouselContent.images.get(0).alt_text);
            }
        }
        else if (resource instanceof RRTRowCardsCarouselContent) {
            // Card carousels follow the same rule: zero cards gives unknown content, one card is
            // rebuilt as a card row from its link_data, and more cards are kept.
            final RRTRowCardsCarouselContent rrtRowCardsCarouselContent = (RRTRowCardsCarouselContent) resource;
            if (rrtRowCardsCarouselContent.cards.isEmpty()) {
                resource = null;
            }
            else if (rrtRowCardsCarouselContent.cards.size() == 1) {
                // will behave like a simple card row
                resource = new RRTRowCardContent(rrtRowCardsCarouselContent.cards.get(0).link_data);
            }
        }

        // Every other payload passes through unchanged; only a null result reaches this fallback.
        return resource != null ? resource : new RRTRowUnknownContent();
    }
}
