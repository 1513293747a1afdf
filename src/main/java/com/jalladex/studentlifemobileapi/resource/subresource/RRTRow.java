/*
 * Models one row of rich content: a type, an alignment, four paddings and a typed content payload.
 * Rows built in code get centre alignment and 8/16 paddings by default. Rows built from JSON map
 * the raw type string to an enum and hand it to RRTRowAbstractContent to build the payload; the
 * row's type is then read back from that payload. Both nested enums map wire strings to constants
 * and never return null, falling back to an unknown type or to centre alignment.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import org.json.JSONObject;

public class RRTRow extends AbstractResource.AbstractSubResource {

    @NonNull public final RRTRowType type;
    @NonNull public final RRTRowAlign align;
    public final int padding_top;
    public final int padding_left;
    public final int padding_bottom;
    public final int padding_right;
    @NonNull public final RRTRowAbstractContent content;

    public RRTRow(@NonNull final RRTRowType type,
                  @NonNull final RRTRowAlign align,
                          final int padding_top,
                          final int padding_left,
                          final int padding_bottom,
                          final int padding_right,
                  @NonNull final RRTRowAbstractContent content) {

        this.type = type;
        this.align = align;
        this.padding_top = padding_top;
        this.padding_left = padding_left;
        this.padding_bottom = padding_bottom;
        this.padding_right = padding_right;
        this.content = content;
    }

    public RRTRow(@NonNull final RRTRowType type,
                  @NonNull final RRTRowAbstractContent content) {

        // The defaults are centre alignment, 8 for top and bottom and 16 for left and right, the
        // same values the JSON constructor uses when keys are missing.
        this(type, RRTRowAlign.ALIGN_CENTER, 8, 16, 8, 16, content);
    }


    public RRTRow(@NonNull final JSONObject json) {
        // An absent or unrecognised align string becomes ALIGN_CENTER through fromValue.
        align = RRTRowAlign.fromValue(CommonUtils.getString(json, "align"));
        // Negative paddings are clamped to 0. For example, -4 becomes 0 and a missing key gives 8.
        padding_top = Math.max(0, CommonUtils.getIntegerOrDefault(json, "padding_top", 8));
        padding_left = Math.max(0, CommonUtils.getIntegerOrDefault(json, "padding_left", 16));
        padding_bottom = Math.max(0, CommonUtils.getIntegerOrDefault(json, "padding_bottom", 8));
        padding_right = Math.max(0, CommonUtils.getIntegerOrDefault(json, "padding_right", 16));
        // getString and getJSONObject throw when type or content is missing, so both keys are
        // required.
        content = RRTRowAbstractContent.buildFromJSONObject(RRTRowType.fromValue(json.getString("type")), json.getJSONObject("content"));
        // The type is taken from the built payload, not from the JSON string, because building can
        // change the kind. A one-image carousel comes back as an image, and an empty carousel or
        // an unknown type comes back as RRTRowUnknownContent, whose own type is then used.
        type = content.getRRTRowType();
    }

    public enum RRTRowType {

        RRT_ROW_TYPE_TEXT("text"),
        RRT_ROW_TYPE_CARD("card"),
        RRT_ROW_TYPE_CARDS_CAROUSEL("cards-carousel"),
        RRT_ROW_TYPE_IMAGE("image"),
        RRT_ROW_TYPE_IMAGES_CAROUSEL("images-carousel"),
        RRT_ROW_TYPE_YOUTUBE_VIDEO("video-youtube"),
        RRT_ROW_TYPE_UNKNOWN(null);

        public final @Nullable String typeValue;

        RRTRowType(@Nullable final String typeValue) {
            this.typeValue = typeValue;
        }

        @NonNull
        public static RRTRowType fromValue(@Nullable final String typeValue) {
            // Scans the constants in declaration order and returns the first one whose value
            // equals the input; when nothing matches, it falls through to UNKNOWN.
            for (RRTRowType type : RRTRowType.values()) {
                if (CommonUtils.objectsEqual(type.typeValue, typeValue)) {
                    return type;
                }
            }

            return RRT_ROW_TYPE_UNKNOWN;
        }
    }

    public enum RRTRowAlign {

        ALIGN_LEFT("left"),
        ALIGN_CENTER("center"),
        ALIGN_RIGHT("right");

        public final @Nullable String alignValue;

        RRTRowAlign(@Nullable final String alignValue) {
            this.alignValue = alignValue;
        }

        @NonNull
        public static RRTRowAlign fromValue(@Nullable final String alignValue) {
            // This enum has no null-valued constant, so a null or unmatched string falls back to
            // ALIGN_CENTER.
            for (RRTRowAlign align : RRTRowAlign.values()) {
                if (CommonUtils.objectsEqual(align.alignValue, alignValue)) {
                    return align;
                }
            }

            return ALIGN_CENTER;
        }
    }
}
