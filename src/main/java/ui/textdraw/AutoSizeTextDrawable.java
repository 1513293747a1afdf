package ui.textdraw;

import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.NonNull;

import app.ui.dialog.UiHelper;

/**
 * A {@link ShapeDrawable} that draws its text sized to fit the available width/height space
 * of the canvas, centered.
 */
public class AutoSizeTextDrawable extends ShapeDrawable {
    @NonNull
    private final String text;
    @NonNull
    private final TextLayoutCache cache;

    public AutoSizeTextDrawable(@NonNull String text) {
        this.text = text;

        cache = new TextLayoutCache();
    }

    @Override
    public void draw(Canvas canvas) {
        // The text is fitted to the canvas clip rather than the drawable bounds, so the size
        // follows whatever area the canvas is clipped to.
        int width = UiHelper.getClipWidth(canvas);
        int height = UiHelper.getClipHeight(canvas);
        // Layouts are recomputed only when clip size or text changes, so repeated draws at one
        // size reuse the same paint.
        TextLayout layout = cache.getLayout(width, height, text);
        canvas.drawText(text, layout.x, layout.y, layout.paint);
    }
}
