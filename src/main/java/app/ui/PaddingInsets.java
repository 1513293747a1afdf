/*
 * Holds four padding amounts in dp and sets them on a view as pixel padding. A null view or null
 * insets makes the call do nothing.
 */
package app.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.ui.dialog.UiHelper;

public class PaddingInsets {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public PaddingInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Lets callers pass optional insets without a null check of their own.
     */
    public static void applyToIfPresent(@Nullable PaddingInsets insets, @Nullable View view) {
        if (insets == null) {
            return;
        }

        insets.applyTo(view);
    }

    @UiThread
    public void applyTo(@Nullable View view) {
        if (view == null) {
            return;
        }

        // Each side is converted separately with the view's own context and rounded to the nearest
        // whole pixel.
        view.setPadding(Math.round(UiHelper.dpToPx(view.getContext(), left)),
                Math.round(UiHelper.dpToPx(view.getContext(), top)),
                Math.round(UiHelper.dpToPx(view.getContext(), right)),
                Math.round(UiHelper.dpToPx(view.getContext(), bottom)));
    }
}
