package ui.attrs;

import com.mcgill.R;

/**
 * Attributes that custom views read by index (res/values/uib_attrs.xml): the names sort in the
 * order of those indices.
 */
public final class AttrIds {

    /**
     * These share the generated R.styleable arrays rather than copies, so the index order is the
     * one the resource file defines.
     */
    public static final int[] tileOptionViewAttrs = R.styleable.TileOptionView;
    public static final int[] mainViewBottomTab = R.styleable.MainViewBottomTab;
    public static final int[] picturesUploadsViewAttrs = R.styleable.PicturesUploadsView;
    public static final int[] richTextViewAttrs = R.styleable.RERichTextView;
    /** No row-item view reads attributes of its own yet. */
    public static final int[] styleableAttrs = {};

    private AttrIds() {
    }
}
