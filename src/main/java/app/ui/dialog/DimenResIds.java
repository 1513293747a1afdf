/*
 * Names each dimension resource of the shared views, such as badge size and list-item minimum
 * height, as a constant; only resource ids are held here, and the sizes themselves are set in the
 * resource file.
 */
package app.ui.dialog;

import com.mcgill.R;

/**
 * Dimensions of the shared views (res/values/uib_values.xml).
 */
public final class DimenResIds {

    public static final int badgeSize = R.dimen.uib_badge_size;
    public static final int badgeStroke = R.dimen.uib_badge_stroke;
    public static final int dialogButtonMargin = R.dimen.uib_dialog_button_margin;
    public static final int listItemMinHeight = R.dimen.uib_list_item_min_height;
    public static final int multiImageSpacing = R.dimen.uib_multi_image_spacing;
    public static final int roundedImageRadius = R.dimen.uib_rounded_image_radius;
    public static final int shadowCornerRadius = R.dimen.uib_shadow_corner_radius;

    private DimenResIds() {
    }
}
