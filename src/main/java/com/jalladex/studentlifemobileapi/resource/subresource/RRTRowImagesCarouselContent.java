/*
 * Payload for a row of several images parsed from the images array, all sharing one aspect-ratio
 * string that the base class converts to a number. The JSON constructor reads both keys and
 * delegates, with the ratio defaulting to "1:1". When the list holds zero or one image, the
 * sanitizer replaces this object, passing aspect_ratio on to the single image.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class RRTRowImagesCarouselContent extends RRTRowAbstractAspectRatioContent {

    @NonNull  public final List<RRTRowImageContent> images;
    @NonNull  @Deprecated public final String aspect_ratio; // defaults to #DEFAULT_ASPECT_RATIO_STRING_VALUE when missing from JSON

    public RRTRowImagesCarouselContent(@NonNull final List<RRTRowImageContent> images,
                                       @NonNull final String aspect_ratio) {

        this.images = images;
        this.aspect_ratio = aspect_ratio;

    }

    public RRTRowImagesCarouselContent(@NonNull final JSONObject json) {

        this(ResourceFactory.createResourcesListFromJSON(RRTRowImageContent.class, json, "images"),
             CommonUtils.getStringOrDefault(json, "aspect_ratio", RRTRowAbstractAspectRatioContent.DEFAULT_ASPECT_RATIO_STRING_VALUE));
    }

    @NonNull
    @Override
    public RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL;
    }

    @Nullable
    @Override
    protected String getRawAspectRatioString() {
        return aspect_ratio;
    }
}
