/*
 * Fills the largest circle that fits the canvas clip, centred in it, using an anti-aliased paint
 * and the color given at construction.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.ui.dialog.UiHelper;

public class CircleDrawable extends ShapeDrawable {
    @NonNull
    private final Paint paint;
    @ColorInt
    private final int color;

    public CircleDrawable(@ColorInt int backgroundColor) {
        this.color = backgroundColor;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);

        int width = UiHelper.getClipWidth(canvas);
        int height = UiHelper.getClipHeight(canvas);

        float cx = width / 2f;
        float cy = height / 2f;
        // On a 100 x 60 clip the centre is (50, 30) and the radius is min(100, 60) / 2 = 30, so
        // the circle touches the top and bottom edges.
        float radius = Math.min(width, height) / 2f;

        canvas.drawCircle(cx, cy, radius, paint);
    }
}
