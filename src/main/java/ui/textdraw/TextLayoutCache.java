package ui.textdraw;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

/**
 * A last-param cache for a calculated text block size when being drawn on a canvas of various
 * dimensions.
 *
 * Stores last param data and only calculates another layout data if any of the params have changed.
 */
class TextLayoutCache {

    @Nullable
    private TextLayout lastLayout = null;

    @NonNull
    private TextLayout createLayout(int width, int height, @NonNull String text) {
        return new TextLayoutFitter(width, height, text)
                .computeLayout();
    }

    /**
     * Returns the cached layout when width, height and text all match the last call; otherwise
     * computes and stores a new one, keeping only one entry.
     */
    TextLayout getLayout(int width, int height, @NonNull String text) {
        //noinspection ConstantConditions
        if (lastLayout == null || lastLayout.width != width || lastLayout.height != height
                || !CommonUtils.objectsEqual(lastLayout.text, text)) {
            // Replacing the single entry means alternating between two sizes recomputes the layout
            // on every call.
            lastLayout = createLayout(width, height, text);
        }

        return lastLayout;
    }

}
