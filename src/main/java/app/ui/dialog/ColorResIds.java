/*
 * Gives each colour of the shared views a named constant that points at its R.color resource, so
 * callers use these names rather than the resource ids. Only ids are held here; the colours
 * themselves live in the resource file, so changing a shade means editing that file.
 */
package app.ui.dialog;

import com.mcgill.R;

/**
 * Colours of the shared views (res/values/uib_values.xml).
 */
public final class ColorResIds {

    public static final int accent = R.color.uib_accent;
    public static final int badgeStroke = R.color.uib_badge_stroke;
    public static final int brandingColor = R.color.uib_branding_color;
    public static final int checkedText = R.color.uib_checked_text;
    public static final int choiceStatusBar = R.color.uib_choice_status_bar;
    public static final int disabledBackground = R.color.uib_disabled_background;
    public static final int imageCroppingOverlay = R.color.uib_image_cropping_overlay;
    public static final int noBorderText = R.color.uib_no_border_text;
    public static final int radioButtonUnchecked = R.color.uib_radio_button_unchecked;
    public static final int red = R.color.uib_red;
    public static final int ripple = R.color.uib_ripple;
    public static final int secondaryAccent = R.color.uib_secondary_accent;
    public static final int tagActiveText = R.color.uib_tag_active_text;
    public static final int tagBackground = R.color.uib_tag_background;
    public static final int tagInactiveText = R.color.uib_tag_inactive_text;
    public static final int textRowBackground = R.color.uib_text_row_background;
    public static final int uncheckedBackground = R.color.uib_unchecked_background;
    public static final int uncheckedText = R.color.uib_unchecked_text;

    /**
     * Private so the class is used only for its constants and never instantiated.
     */
    private ColorResIds() {
    }
}
