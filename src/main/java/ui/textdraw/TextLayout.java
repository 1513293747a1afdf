package ui.textdraw;

import android.text.TextPaint;

import androidx.annotation.NonNull;

/**
 * Where and with which paint a text is drawn in a box of width x height: the baseline origin (x, y)
 * computed by TextLayoutFitter.
 */
class TextLayout {

    /**
     * All fields are final: a new size, text or paint needs a new layout.
     */
    final int width;
    final int height;
    @NonNull final String text;
    final int x;
    /**
     * y is the baseline, not the top of the text.
     */
    final int y;
    @NonNull final TextPaint paint;

    TextLayout(int width, int height, @NonNull String text, int x, int y, @NonNull TextPaint paint) {
        this.width = width;
        this.height = height;
        this.text = text;
        this.x = x;
        this.y = y;
        this.paint = paint;
    }
}
