/*
 * Pairs each custom view's styleable attribute array with the indexes of its attributes, as
 * aliases of the generated R.styleable values. An int[] is what goes to obtainStyledAttributes,
 * and each int after it is a position in the TypedArray that call returns, valid only with the
 * array it follows. For example, roundImageViewOutlineColor is read from a TypedArray obtained
 * with roundImageView, never with ratingBar.
 */
package app.ui.dialog;

import com.mcgill.R;

/**
 * Attributes of the custom views (res/values/uib_attrs.xml): each styleable array and the index of each of its attributes.
 */
public final class DrawableAttrs {

    public static final int[] roundImageView = R.styleable.RERoundImageView;
    public static final int roundImageViewOutlineColor = R.styleable.RERoundImageView_roundImageOutlineColor;
    public static final int roundImageViewOutlineWidth = R.styleable.RERoundImageView_roundImageOutlineWidth;
    /**
     * Flat scaled background: five indexes, for paint, pressed and disabled colours and a circle
     * outline and radius, all read from the one TypedArray obtained with this array.
     */
    public static final int[] flatScaledBackground = R.styleable.REFlatScaledBackground;
    public static final int flatScaledBackgroundPaintColor = R.styleable.REFlatScaledBackground_flatBackgroundPaintColor;
    public static final int flatScaledBackgroundPressedColor = R.styleable.REFlatScaledBackground_flatBackgroundPressedColor;
    public static final int flatScaledBackgroundDisabledColor = R.styleable.REFlatScaledBackground_flatBackgroundDisabledColor;
    public static final int flatScaledBackgroundCircleOutline = R.styleable.REFlatScaledBackground_flatBackgroundCircleOutline;
    public static final int flatScaledBackgroundCircleRadius = R.styleable.REFlatScaledBackground_flatBackgroundCircleRadius;
    /**
     * Rating bar: indexes of the filled and the empty drawable, both valid only with ratingBar.
     */
    public static final int[] ratingBar = R.styleable.RERatingBar;
    public static final int ratingBarFilled = R.styleable.RERatingBar_ratingBarFilledDrawable;
    public static final int ratingBarEmpty = R.styleable.RERatingBar_ratingBarEmptyDrawable;
    /**
     * Ripple feedback: a type and a main and an alternate colour, read from a TypedArray obtained
     * with rippleFeedback.
     */
    public static final int[] rippleFeedback = R.styleable.RERippleFeedback;
    public static final int rippleFeedbackType = R.styleable.RERippleFeedback_rippleFeedbackType;
    public static final int rippleFeedbackColor = R.styleable.RERippleFeedback_rippleFeedbackColor;
    public static final int rippleFeedbackAltColor = R.styleable.RERippleFeedback_rippleFeedbackAltColor;
    /**
     * Progress bar indexes cover the circle's colour, radius and stroke width, all three belonging
     * to this one array.
     */
    public static final int[] indeterminateProgressBar = R.styleable.REIndeterminateProgressBar;
    public static final int indeterminateProgressBarColor = R.styleable.REIndeterminateProgressBar_progressCircleColor;
    public static final int indeterminateProgressBarRadius = R.styleable.REIndeterminateProgressBar_progressCircleRadius;
    public static final int indeterminateProgressBarStrokeWidth = R.styleable.REIndeterminateProgressBar_progressCircleStrokeWidth;
    public static final int[] scalableTextView = R.styleable.REScalableTextView;
    public static final int scalableTextViewSizes = R.styleable.REScalableTextView_scalableTextSizes;
    /**
     * Upper-case names follow the same rule: DOCKED_HEIGHT indexes only into a TypedArray obtained
     * with VDRAWER_STYLEABLE.
     */
    public static final int[] VDRAWER_STYLEABLE = R.styleable.REVDrawer;
    public static final int DOCKED_HEIGHT = R.styleable.REVDrawer_drawerDockedHeight;
    public static final int[] scaledBackground = R.styleable.REScaledBackground;
    public static final int scaledBackgroundWidth = R.styleable.REScaledBackground_scaledBackgroundWidth;
    public static final int scaledBackgroundHeight = R.styleable.REScaledBackground_scaledBackgroundHeight;
    /**
     * ATTRS is the array for the button with scaled drawables; the DRAWABLE_ indexes after it, for
     * the four sides, size with margins and four margins, are read from its TypedArray only.
     */
    public static final int[] ATTRS = R.styleable.REButtonWithScaledDrawable;
    public static final int DRAWABLE_TOP = R.styleable.REButtonWithScaledDrawable_scaledDrawableTop;
    public static final int DRAWABLE_LEFT = R.styleable.REButtonWithScaledDrawable_scaledDrawableLeft;
    public static final int DRAWABLE_BOTTOM = R.styleable.REButtonWithScaledDrawable_scaledDrawableBottom;
    public static final int DRAWABLE_RIGHT = R.styleable.REButtonWithScaledDrawable_scaledDrawableRight;
    public static final int DRAWABLE_WIDTH_WITH_MARGINS = R.styleable.REButtonWithScaledDrawable_scaledDrawableWidthWithMargins;
    public static final int DRAWABLE_HEIGHT_WITH_MARGINS = R.styleable.REButtonWithScaledDrawable_scaledDrawableHeightWithMargins;
    public static final int DRAWABLE_MARGIN_TOP = R.styleable.REButtonWithScaledDrawable_scaledDrawableMarginTop;
    public static final int DRAWABLE_MARGIN_LEFT = R.styleable.REButtonWithScaledDrawable_scaledDrawableMarginLeft;
    public static final int DRAWABLE_MARGIN_BOTTOM = R.styleable.REButtonWithScaledDrawable_scaledDrawableMarginBottom;
    public static final int DRAWABLE_MARGIN_RIGHT = R.styleable.REButtonWithScaledDrawable_scaledDrawableMarginRight;
    /**
     * Section header: text, all-caps switch and top and bottom separators, read from one
     * TypedArray obtained with listSectionHeader.
     */
    public static final int[] listSectionHeader = R.styleable.REListSectionHeader;
    public static final int listSectionHeaderText = R.styleable.REListSectionHeader_sectionHeaderText;
    public static final int listSectionHeaderAllCaps = R.styleable.REListSectionHeader_sectionHeaderAllCaps;
    public static final int listSectionHeaderTopSeparator = R.styleable.REListSectionHeader_sectionHeaderTopSeparator;
    public static final int listSectionHeaderBottomSeparator = R.styleable.REListSectionHeader_sectionHeaderBottomSeparator;
    /**
     * Named after the styleable without its RE prefix, with array and index joined by an
     * underscore.
     */
    public static final int[] DisplayRatioFittedFrameLayout = R.styleable.REDisplayRatioFittedFrameLayout;
    public static final int DisplayRatioFittedFrameLayout_displayRatio = R.styleable.REDisplayRatioFittedFrameLayout_displayRatio;

    /**
     * Private so the class only holds constants.
     */
    private DrawableAttrs() {
    }
}
