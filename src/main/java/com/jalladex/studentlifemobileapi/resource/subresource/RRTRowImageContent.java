/*
 * Payload for a single image row: a full URL, a thumbnail URL, optional alt text and an
 * aspect-ratio string that the aspect-ratio base class converts to a number on first use. It is
 * built from JSON or directly, as the sanitizer does for a one-image carousel.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public class RRTRowImageContent extends RRTRowAbstractAspectRatioContent {

    @NonNull  public final String image_url;
    @NonNull  public final String image_thumb_url;
    @Nullable public final String alt_text;
    @Nullable @Deprecated public final String aspect_ratio; // defaults to #DEFAULT_ASPECT_RATIO_STRING_VALUE when missing from JSON

    public RRTRowImageContent(@NonNull final String image_url,
                              @NonNull final String image_thumb_url,
                              @Nullable final String aspect_ratio,
                              @Nullable final String alt_text) {

        this.image_url = image_url;
        this.image_thumb_url = image_thumb_url;
        this.aspect_ratio = aspect_ratio;
        this.alt_text = alt_text;
    }

    public RRTRowImageContent(@NonNull final JSONObject json) {
        super(json);
        // image_url is required: getString throws when it is absent.
        image_url = json.getString("image_url");
        // A missing thumbnail falls back to the full image URL, so the field is non-null once
        // image_url has been read.
        image_thumb_url = CommonUtils.getStringOrDefault(json, "image_thumb_url", image_url);
        // The JSON path defaults to "1:1". The direct constructor may store null, and
        // readBEAspectRatio also turns null into a ratio of 1.0.
        aspect_ratio = CommonUtils.getStringOrDefault(json, "aspect_ratio", DEFAULT_ASPECT_RATIO_STRING_VALUE);
        alt_text = CommonUtils.getString(json, "alt_text");
    }

    @NonNull
    @Override
    public RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE;
    }

    @Nullable
    @Override
    protected String getRawAspectRatioString() {
        return aspect_ratio;
    }
}
