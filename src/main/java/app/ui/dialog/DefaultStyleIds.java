/*
 * Names the drawable resources the shared views use by default: filled and empty stars and an
 * image background.
 */
package app.ui.dialog;

import com.mcgill.R;

/**
 * Default drawables of the shared views.
 */
public final class DefaultStyleIds {

    public static final int filledStar = R.drawable.ic_starfilled;
    public static final int emptyStar = R.drawable.ic_star_ol_unfilled_sml;
    public static final int imageBackground = R.drawable.uib_image_background;

    private DefaultStyleIds() {
    }
}
