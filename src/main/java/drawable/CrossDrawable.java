/*
 * Draws a white shape with a gray outline. The shape is one L made of two bars, repeated four
 * times by rotating the canvas 90 degrees about the clip centre, and its sizes come from dp values
 * converted through dpToPxRes.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.ui.dialog.UiHelper;

public class CrossDrawable extends Drawable {

    private final Paint fillPaint = new Paint();
    private final Paint strokePaint;

    private final float strokeWidth;
    private final float armLength;
    private final float size;

    public CrossDrawable(Resources res) {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokeWidth = UiHelper.dpToPxRes(res, 2f);
        fillPaint.setStrokeWidth(strokeWidth);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(strokeWidth);

        armLength = UiHelper.dpToPxRes(res, 5f);
        // This is how far the bars reach from the origin. With strokeWidth 2 px and armLength 5
        // px, size is 5 * 5 + 2 * 2 = 29 px; each bar is inset by strokeWidth and is armLength
        // thick.
        size = armLength * 5 + strokeWidth * 2;
    }

    private void drawCorners(Canvas canvas, Paint paint) {
        canvas.save();

        for (int i = 0; i < 4; i++) {
            // The canvas is rotated before each of the four draws, for a total of 360 degrees; the
            // save and restore around the loop undo the rotation afterwards.
            canvas.rotate(90, UiHelper.getClipWidth(canvas) / 2, UiHelper.getClipHeight(canvas) / 2);
            canvas.drawRect(strokeWidth, strokeWidth + armLength, strokeWidth + armLength, size, paint);
            canvas.drawRect(strokeWidth, strokeWidth, size, strokeWidth + armLength, paint);
        }

        canvas.restore();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The outline is drawn first and the fill second with the same geometry, so the white
        // covers the gray except where the stroke spills outside the bars.
        drawCorners(canvas, strokePaint);
        drawCorners(canvas, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
