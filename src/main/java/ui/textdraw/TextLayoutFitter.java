package ui.textdraw;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.annotation.NonNull;

/**
 * A calculation class that when given bounds and text figures out the largest fitting text size
 * with centered positioning on the provided canvas bounds.
 */
final class TextLayoutFitter {
    private final int width;
    private final int height;
    @NonNull
    private final String text;

    TextLayoutFitter(int width, int height, @NonNull String text) {
        this.width = width;
        this.height = height;
        this.text = text;
    }

    /**
     * Creates a text layout for the specified parameters.
     */
    @NonNull
    private TextLayout buildLayout(@NonNull TextPaint textPaint, @NonNull Rect measuredBounds) {
        final int measuredLeft = measuredBounds.left;
        final int measuredBottom = measuredBounds.bottom;

        // The left/bottom coordinate is derived from the size and the alignment
        final float translationX = (this.width - measuredBounds.width()) / 2f;
        // Bottom edge of a vertically centered box: height 100, text 40 gives 100 - 30 = 70.
        final float translationY = this.height - ((this.height - measuredBounds.height()) / 2f);

        // The baseline coordinate is derived by translate x/y by the left/bottom
        final int x = Math.round(translationX) - measuredLeft;
        final int y = Math.round(translationY) - measuredBottom;

        return new TextLayout(width, height, text, x, y, textPaint);
    }

    @NonNull
    private Rect measureBounds(@NonNull TextPaint textPaint) {
        Rect measuredBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), measuredBounds);
        return measuredBounds;
    }

    private boolean fitsBounds(@NonNull Rect measuredBounds) {
        return measuredBounds.width() <= width && measuredBounds.height() <= height;
    }

    /**
     * Calculates the most fitting size of the text based on the available space and creates a
     * layout for that size.
     *
     * @return The text layout for the most fitting size of the text.
     */
    @NonNull
    TextLayout computeLayout() {
        TextPaint textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Starts one above the height because the loop decrements before measuring; a height of
        // zero or less still starts at 2 and tries size 1.
        int textSize = Math.max(1, height) + 1;
        textPaint.setTextSize(textSize);

        Rect measuredBounds;
        do {
            textPaint.setTextSize(--textSize);
            measuredBounds = measureBounds(textPaint);
        } while (textSize > 1 && !fitsBounds(measuredBounds));

        // Build the layout for the text size found above
        return buildLayout(textPaint, measuredBounds);
    }
}
