package app.ui.dialog;

import com.mcgill.R;

/**
 * Arrays of the shared views.
 */
public final class ArrayResIds {

    /**
     * The category colours, held as an array resource id rather than as colours.
     */
    public static final int palette = R.array.categories_colors;

    private ArrayResIds() {
    }
}
