package com.jalladex.studentlifemobileapi.resource.subresource;

import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_CARD;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_CARDS_CAROUSEL;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT;
import static com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowAlign;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType;

import app.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rich text with a plain-text fallback and an optional structured v2 body.
 */
public class ReadyRichText extends AbstractResource.AbstractSubResource {

    @NonNull
    public final String plain_text;
    @Nullable
    public final RRTV2 v2;

    public ReadyRichText(@NonNull final String rrt_plain_text,
                         @Nullable final RRTV2 rrt_v2) {
        this.plain_text = rrt_plain_text;
        this.v2 = rrt_v2;
    }

    public ReadyRichText(final JSONObject data) {
        // A missing plain_text becomes "", so plain_text is never null after parsing.
        this.plain_text = CommonUtils.getStringOrDefault(data, "plain_text", "");

        final RRTV2 rrt_v2 = ResourceFactory.createResourceFromJSON(RRTV2.class, data, "v2");
        // The "v1" key is parsed into the same RRTV2 shape and is only read when "v2" is absent or
        // fails to parse.
        if (rrt_v2 == null) { // if fails to read a v2 => we read the v1 key instead
            this.v2 = ResourceFactory.createResourceFromJSON(RRTV2.class, data, "v1");
        }
        else {
            this.v2 = rrt_v2;
        }
    }

    @NonNull
    public static ReadyRichText copyWithStyle(@NonNull final ReadyRichText source_rrt, @NonNull final RichTextStyler richTextStyler) {
        return new ReadyRichText(
                source_rrt.plain_text,
                RRTV2.copyWithStyle(source_rrt.v2, richTextStyler)
        );
    }

    /**
     * Holds per-row-type overrides and applies them to align and padding; setters return this so
     * calls can be chained.
     */
    public static class RichTextStyler {

    /*
     * The family of styler methods below helps giving capabilities to style any rich_text information
     * (using "copyWithStyle" above).
     * The basic rich text information contains everything already, we just want to provide an easy way
     * to override/style those information in any way we want.
     *
     * NOTE: styling creates new rows -> the original rich text data is not modified.
     * */

        @NonNull
        private final Map<RRTRowType, RRTRowAlign> aligns = new HashMap<>();

        @NonNull
        private final PaddingsStore generalPaddings = new PaddingsStore();
        @NonNull
        private final PaddingStore firstRowTopPaddings = new PaddingStore();
        @NonNull
        private final PaddingStore lastRowBottomPaddings = new PaddingStore();

        /**
         * Keyed by the upper row's type; each inner store is keyed by the type of the row that
         * follows it.
         */
        @NonNull
        private final Map<RRTRowType, PaddingStore> interRowVerticalPaddings = new HashMap<>();

        /*
         * Align:
         *  - setRowTypeAlign(RRT_ROW_TYPE_TEXT, ALIGN_LEFT) --> text will always be aligned on the left
         *  - setRowTypeAlign(RRT_ROW_TYPE_IMAGE, ALIGN_CENTER) --> all images will be centered
         * */
        public RichTextStyler setRowTypeAlign(@NonNull final RRTRowType rrtRowType, @Nullable final RRTRowAlign align) {
            // Later calls for the same row type replace earlier ones.
            aligns.put(rrtRowType, align); // a null align removes the override for that row type
            return this;
        }

        /*
         * Paddings (general):
         *  - setRowTypeGeneralPadding(RRT_ROW_TYPE_TEXT, 10, 0, 10, 0) --> all texts will use specific top (10px), bottom (10px)
         *   paddings and no left and right paddings
         *  - setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGE, 4, 4, 4, 4) --> all images will have a 4px padding on all sides
         *  - setRowTypeGeneralPadding(null, 8, 8, 8, 8) --> all non overridden rows will have a 8px padding on all sides
         *  - a null padding value leaves that side unchanged
         * */
        public RichTextStyler setRowTypeGeneralPadding(@Nullable final RRTRowType rrtRowType, @Nullable final Integer padding_top, @Nullable final Integer padding_left, @Nullable final Integer padding_bottom, @Nullable final Integer padding_right) {
            // Only the sides given as non-null are stored, so calls can be layered; a null row
            // type sets the fallback for every type without its own value.
            generalPaddings.setRowTypePaddings(rrtRowType, padding_top, padding_left, padding_bottom, padding_right);
            return this;
        }

        /*
         * Paddings (first row top):
         *  - setFirstRowTopPadding(RRT_ROW_TYPE_TEXT, 32) --> top paddings (first top row) will always be 32px if it starts with a text (not using general case if set)
         *  - setFirstRowTopPadding(RRT_ROW_TYPE_IMAGE, 0) --> top padding will be 0 if the first row is an image (not using general case if set)
         *  - setFirstRowTopPadding(null, 10)  --> top padding will be 10px for first rows without a row type specific value
         * */
        public RichTextStyler setFirstRowTopPadding(@Nullable final RRTRowType rrtRowType, @SuppressWarnings("SameParameterValue") final Integer padding_top) {
            // Overrides the general top padding, but only for the first row.
            firstRowTopPaddings.setRowTypePadding(rrtRowType, padding_top);
            return this;
        }

        /*
         * Paddings (last row bottom):
         *  - setLastRowBottomPadding(RRT_ROW_TYPE_TEXT, 32) --> bottom paddings (last bottom row) will always be 32px if it ends with a text (not using general case if set)
         *  - setLastRowBottomPadding(RRT_ROW_TYPE_IMAGE, 0) --> bottom padding will be 0 if the last row is an image (not using general case if set)
         *  - setLastRowBottomPadding(null, 10)  --> bottom padding will be 10px for last rows without a row type specific value
         * */
        public RichTextStyler setLastRowBottomPadding(@Nullable final RRTRowType rrtRowType, @SuppressWarnings("SameParameterValue") final Integer padding_bottom) {
            // Overrides the general bottom padding, but only for the last row.
            lastRowBottomPaddings.setRowTypePadding(rrtRowType, padding_bottom);
            return this;
        }

        /*
         * Paddings (Inter row vertical):
         *  - setInterRowVerticalPadding(RRT_ROW_TYPE_IMAGE, RRT_ROW_TYPE_TEXT, 10) --> inter padding for image row followed by a text row will be 10px
         *  - setInterRowVerticalPadding(RRT_ROW_TYPE_IMAGE, RRT_ROW_TYPE_TEXT, 40) --> inter padding for image row
         *    followed by a text row will be 40px so will override the previous rule
         * */
        @SuppressWarnings("UnusedReturnValue")
        public RichTextStyler setInterRowVerticalPadding(@NonNull final RRTRowType currentRowType, @NonNull final RRTRowType followingRowType, @Nullable final Integer interRowVerticalPaddingPx) {
            // Creates the inner store lazily on first use for this upper row type.
            PaddingStore interRowVProvider = interRowVerticalPaddings.get(currentRowType);
            if (interRowVProvider == null) {
                interRowVProvider = new PaddingStore();
                interRowVerticalPaddings.put(currentRowType, interRowVProvider);
            }
            // A null value stores null, which reads back as unset and falls through to the
            // fallback or default.
            interRowVProvider.setRowTypePadding(followingRowType, interRowVerticalPaddingPx); // we are ok with clearing that
            return this;
        }

        /**
         * An override wins over the row's own align whenever one is set.
         */
        @NonNull
        public RRTRowAlign getStyledAlign(@NonNull final RRTRowType rrtRowType, @NonNull final RRTRowAlign defaultAlign) {
            final RRTRowAlign rrtRowAlign = aligns.get(rrtRowType);
            if (rrtRowAlign == null) {
                return defaultAlign;
            }
            return rrtRowAlign;
        }

        /**
         * The general padding is resolved first, so both first-row and inter-row rules start from
         * it as their default.
         */
        public int getStyledTopPadding(@NonNull final RRTRowType rrtRowType, final int defaultTopPadding, @Nullable final RRTRowType previousRowType) {
            final int defaultStyledTopPadding = generalPaddings.getStyledTopPadding(rrtRowType, defaultTopPadding);
            /*
             * When "previousRowType == null", we are considering the first row. We will try to apply first row top specific padding.
             * If previousRowType != null ===> ask for the inter row vertical padding to return the top one (taking half from the inter vertical paddings)
             */
            if (previousRowType == null) {
                return firstRowTopPaddings.getStyledPadding(rrtRowType, defaultStyledTopPadding);
            }
            else {
                final PaddingStore interRowVProvider = interRowVerticalPaddings.get(previousRowType); // using previousRowType to read the correct inter bottom padding on the upper row
                if (interRowVProvider == null) {
                    return defaultStyledTopPadding;
                }
                else {
                    // The gap is split between two rows: a rule of 32 gives 16 here and 16 on the
                    // upper row's bottom. With no matching rule, the default d comes back as
                    // (d*2)/2 = d. An odd rule such as 15 loses 1px to integer division.
                    return interRowVProvider.getStyledPadding(rrtRowType, defaultStyledTopPadding * 2) / 2; // there is an interrow padding provider -> we use half of that (the row above will use that padding too).  Quick and dirty x/2 x*2
                }
            }
        }

        public int getStyledLeftPadding(@NonNull final RRTRowType rrtRowType, final int defaultLeftPadding) {
            return generalPaddings.getStyledLeftPadding(rrtRowType, defaultLeftPadding);
        }

        public int getStyledBottomPadding(@NonNull final RRTRowType rrtRowType, final int defaultBottomPadding, @Nullable final RRTRowType nextRowType) {
            final int defaultStyledBottomPadding = generalPaddings.getStyledBottomPadding(rrtRowType, defaultBottomPadding);
            /*
             * When "nextRowType == null", we are considering the last row. We will try to apply last row bottom specific padding.
             * If nextRowType != null ===> ask for the inter row vertical padding to return the bottom one (taking half from the inter vertical paddings)
             */
            if (nextRowType == null) {
                return lastRowBottomPaddings.getStyledPadding(rrtRowType, defaultStyledBottomPadding);
            }
            else {
                // Looks up by this row's own type, the mirror image of the top-padding lookup, so
                // both halves come from the same rule.
                final PaddingStore interRowVProvider = interRowVerticalPaddings.get(rrtRowType); // using rrtRowType to read the correct inter bottom padding on the upper row
                if (interRowVProvider == null) {
                    return defaultStyledBottomPadding;
                }
                else {
                    // The other half of the split gap; together with the top half the space
                    // between the rows adds up to the rule value (rounded down to even).
                    return interRowVProvider.getStyledPadding(nextRowType, defaultStyledBottomPadding * 2) / 2; // there is an interrow padding provider -> we use half of that (the row below will use that padding too).  Quick and dirty x/2 x*2
                }
            }
        }

        public int getStyledRightPadding(@NonNull final RRTRowType rrtRowType, final int defaultRightPadding) {
            return generalPaddings.getStyledRightPadding(rrtRowType, defaultRightPadding);
        }

        /**
         * Immutable in practice only because nothing after the static block calls its setters; the
         * instances are shared by every caller.
         */
        private static final RichTextStyler WALL_TOP_LEVEL_POST_RRT_STYLER;

        /**
         * Shared base for both wall stylers; each call returns a fresh instance, so the chained
         * additions below do not leak into one another.
         */
        private static RichTextStyler buildCommunityBaseRichTextStyler() {
            final RichTextStyler stylerS3mainTimeline_R1 = new RichTextStyler();

            // text = left align, 8px top padding, 0px bottom padding
            stylerS3mainTimeline_R1.setRowTypeAlign(RRT_ROW_TYPE_TEXT, RRTRowAlign.ALIGN_LEFT)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_TEXT, 8, null, 0, null);

            // cards = 8px top and bottom paddings
            stylerS3mainTimeline_R1.setRowTypeGeneralPadding(RRT_ROW_TYPE_CARD, 8, null, 8, null);

            // cards carousel = 8px top and bottom paddings
            stylerS3mainTimeline_R1.setRowTypeGeneralPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, 8, null, 8, null);

            // image = 8px top and bottom paddings, no side paddings
            stylerS3mainTimeline_R1.setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGE, 8, 0, 8, 0);

            // images carousel = 8px top and bottom paddings, no side paddings
            stylerS3mainTimeline_R1.setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, 8, 0, 8, 0);

            // youtube = 8px top and bottom paddings, no side paddings
            stylerS3mainTimeline_R1.setRowTypeGeneralPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, 8, 0, 8, 0);

            // first top row = force 0 if not specific
            stylerS3mainTimeline_R1.setFirstRowTopPadding(null, 0);

            // last bottom row = force 0 if not specific
            stylerS3mainTimeline_R1.setLastRowBottomPadding(null, 0);

            // inter paddings
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_IMAGE, 32);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_IMAGES_CAROUSEL, 32);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_CARD, 32);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_CARDS_CAROUSEL, 32);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_TEXT, RRT_ROW_TYPE_YOUTUBE_VIDEO, 32);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_CARD, RRT_ROW_TYPE_IMAGE, 32);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_CARD, RRT_ROW_TYPE_IMAGES_CAROUSEL, 32);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_CARD, RRT_ROW_TYPE_CARD, 8);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, RRT_ROW_TYPE_IMAGE, 16);
            stylerS3mainTimeline_R1.setInterRowVerticalPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, RRT_ROW_TYPE_IMAGES_CAROUSEL, 16);

            return stylerS3mainTimeline_R1;
        }

        private static final RichTextStyler WALL_SUB_LEVEL_POST_RRT_STYLER;

        public static final RichTextStyler FORM_RICH_TEXT_STYLER;

        static {
            // The calls below are layered on top of the base, replacing only the sides they name.
            WALL_TOP_LEVEL_POST_RRT_STYLER = buildCommunityBaseRichTextStyler()
                    // side paddings = 16
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_TEXT, null, 16, null, 16)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARD, null, 16, null, 16)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, null, 16, null, 16)
                    // first top row = 16 specific paddings
                    .setFirstRowTopPadding(RRT_ROW_TYPE_CARD, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, 16)

                    // last bottom row = specific paddings per row type

                    .setLastRowBottomPadding(RRT_ROW_TYPE_TEXT, 16)
                    .setLastRowBottomPadding(RRT_ROW_TYPE_CARD, 32)
                    .setLastRowBottomPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, 8);

            // Built from its own fresh base, so it does not pick up the top-level settings.
            WALL_SUB_LEVEL_POST_RRT_STYLER = buildCommunityBaseRichTextStyler()
                    // no side paddings
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_TEXT, null, 0, null, 0)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARD, null, 0, null, 0)
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, null, 0, null, 0)
                    // first top row = 16 specific paddings
                    .setFirstRowTopPadding(RRT_ROW_TYPE_CARD, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_CARDS_CAROUSEL, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_IMAGE, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, 16)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, 16)

                    // last bottom row = 8
                    .setLastRowBottomPadding(null, 8);

            // -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
            // Form rich text styler

            FORM_RICH_TEXT_STYLER = new RichTextStyler()
                    // ---- align customisation ----
                    .setRowTypeAlign(RRT_ROW_TYPE_TEXT, RRTRowAlign.ALIGN_LEFT) // text = left aligned
                    .setRowTypeAlign(RRT_ROW_TYPE_IMAGE, RRTRowAlign.ALIGN_CENTER) // image = center aligned
                    .setRowTypeAlign(RRT_ROW_TYPE_IMAGES_CAROUSEL, RRTRowAlign.ALIGN_CENTER) // images carousel = center aligned
                    .setRowTypeAlign(RRT_ROW_TYPE_YOUTUBE_VIDEO, RRTRowAlign.ALIGN_CENTER) // youtube video = center aligned
                    // ---- general row padding customisation ----
                    .setFirstRowTopPadding(null, 32) // all first rows have 32 top padding
                    .setLastRowBottomPadding(null, 16) // all last rows have 16 bottom padding
                    .setRowTypeGeneralPadding(null, null, 32, null, 32) // all rows have 32 side paddings => then image row types remove side paddings
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGE, null, 0, null, 0) // image row type have no side padding
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, null, 0, null, 0) // images carousel row type have no side padding
                    .setRowTypeGeneralPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, null, 0, null, 0) // youtube video row type have no side padding
                    // ---- inter row padding customisation ---
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_IMAGE, RRT_ROW_TYPE_TEXT, 32) // => all texts preceded by images will have 32 padding top
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, RRT_ROW_TYPE_TEXT, 32) // => all texts preceded by images carousel will have 32 padding top
                    .setInterRowVerticalPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, RRT_ROW_TYPE_TEXT, 32) // => all texts preceded by youtube video will have 32 padding top
                    // ---- custom row padding ----
                    .setFirstRowTopPadding(RRT_ROW_TYPE_IMAGE, 0) // first row is an image, images carousel or youtube video => no top padding
                    .setFirstRowTopPadding(RRT_ROW_TYPE_IMAGES_CAROUSEL, 0)
                    .setFirstRowTopPadding(RRT_ROW_TYPE_YOUTUBE_VIDEO, 0);
        }

        /**
         * Top-level posts get side padding and per-type last-row padding; sub-level posts get none
         * of that.
         */
        public static RichTextStyler getRRTSForWallPost(@NonNull final WallPost wallPost) {
            if (wallPost.isTopLevelPost()) {
                return WALL_TOP_LEVEL_POST_RRT_STYLER;
            }
            else {
                return WALL_SUB_LEVEL_POST_RRT_STYLER;
            }
        }

    }

    /**
     * Four independent per-side stores, so a side that was never set falls back on its own.
     */
    private static class PaddingsStore {

        private final PaddingStore topPaddings = new PaddingStore();
        private final PaddingStore leftPaddings = new PaddingStore();
        private final PaddingStore bottomPaddings = new PaddingStore();
        private final PaddingStore rightPaddings = new PaddingStore();

        public int getStyledTopPadding(@NonNull final RRTRowType rrtRowType, final int defaultTopPadding) {
            return topPaddings.getStyledPadding(rrtRowType, defaultTopPadding);
        }

        public int getStyledLeftPadding(@NonNull final RRTRowType rrtRowType, final int defaultLeftPadding) {
            return leftPaddings.getStyledPadding(rrtRowType, defaultLeftPadding);
        }

        public int getStyledBottomPadding(@NonNull final RRTRowType rrtRowType, final int defaultBottomPadding) {
            return bottomPaddings.getStyledPadding(rrtRowType, defaultBottomPadding);
        }

        public int getStyledRightPadding(@NonNull final RRTRowType rrtRowType, final int defaultRightPadding) {
            return rightPaddings.getStyledPadding(rrtRowType, defaultRightPadding);
        }

        public void setRowTypePaddings(@Nullable final RRTRowType rrtRowType, @Nullable final Integer padding_top, @Nullable final Integer padding_left, @Nullable final Integer padding_bottom, @Nullable final Integer padding_right) {
            if (padding_top != null) {
                topPaddings.setRowTypePadding(rrtRowType, padding_top);
            }
            if (padding_left != null) {
                leftPaddings.setRowTypePadding(rrtRowType, padding_left);
            }
            if (padding_bottom != null) {
                bottomPaddings.setRowTypePadding(rrtRowType, padding_bottom);
            }
            if (padding_right != null) {
                rightPaddings.setRowTypePadding(rrtRowType, padding_right);
            }
        }

    }

    /**
     * Lookup order: the exact type, then the null-key fallback, then the caller's default. A
     * stored null counts as unset. HashMap accepts the null key used for the fallback.
     */
    private static class PaddingStore {

        private final Map<RRTRowType, Integer> paddingValues = new HashMap<>();

        public int getStyledPadding(@NonNull final RRTRowType rrtRowType, final int defaultPadding) {
            final Integer paddingValue = paddingValues.get(rrtRowType);
            if (paddingValue == null) {
                final Integer defaultPaddingValue = paddingValues.get(null);
                if (defaultPaddingValue == null) {
                    return defaultPadding;
                }
                else {
                    return defaultPaddingValue;
                }
            }
            else {
                return paddingValue;
            }
        }

        public void setRowTypePadding(@Nullable final RRTRowType rrtRowType, @Nullable final Integer padding_top_rule) {
            paddingValues.put(rrtRowType, padding_top_rule); // we are ok with clearing that
        }

    }

}
