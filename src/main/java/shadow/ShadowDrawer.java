/*
 * Paints soft shadows: corners as radial-gradient arcs and edges as linear-gradient rectangles,
 * each drawn in the coordinate space set by the passed matrix. All colors come from one shadow
 * color at three alphas: dark 0x44, mid 0x14 and fully transparent. The gradient color and stop
 * arrays are static, so every instance shares them, and each draw call refills them before
 * building its shader. Both draw methods change the RectF they are given.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

/**
 * Draws shadow corners and edges on a canvas using radial and linear gradients.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowDrawer {

    private final Path path = new Path();

    private final Paint pathPaint = new Paint();

    /**
     * Static scratch arrays shared by all instances and overwritten on each draw call.
     */
    private static final int[] linearColors = new int[3];

    private static final float[] linearStops = new float[] { 0f, .5f, 1f };

    private static final int[] radialColors = new int[4];

    /**
     * centerArray rewrites entries 1 and 2 for each corner; entries 0 and 3 stay fixed.
     */
    private static final float[] radialStops = new float[] { 0f, 0f, .5f, 1f };

    private int darkColor;

    private int midColor;

    private int lightColor;

    @NonNull
    private final Paint paint;

    /* Radial matches the quarter circle corners */
    @NonNull
    private final Paint radialPaint;

    /* Linear matches the size and position of one of the edges */
    @NonNull
    private final Paint linearPaint;

    public ShadowDrawer() {
        this(Color.BLACK);
    }

    public ShadowDrawer(int shadowColor) {
        paint = new Paint();
        setShadowColor(shadowColor);

        pathPaint.setColor(Color.TRANSPARENT);

        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        linearPaint = new Paint(radialPaint);
    }

    public void drawCorner(
            @NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF bounds, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep uses the bounds as given, with colors ordered light to dark and no
        // clipping. A positive sweep clips out the arc, grows the bounds by shadowSize on each
        // side, and orders colors dark to light outward.
        final boolean correctCorner = sweepAngle < 0;

        final Path path = this.path;

        if (correctCorner) {
            radialColors[0] = 0;
            radialColors[1] = lightColor;
            radialColors[2] = midColor;
            radialColors[3] = darkColor;
        } else {
            // Build a closed arc path; it is clipped out below so the shadow is not drawn over the arc's content.
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();

            // A negative inset enlarges the caller's RectF. Example: 20x20 bounds with shadowSize
            // 4 become 28x28, giving a radius of 14.
            bounds.inset(-shadowSize, -shadowSize);

            radialColors[0] = 0;
            radialColors[1] = darkColor;
            radialColors[2] = midColor;
            radialColors[3] = lightColor;
        }

        float radius = bounds.width() / 2f;
        // A zero width would divide by zero in the next line, so nothing is drawn.
        if (radius <= 0f) {
            return;
        }
        // Fraction of the radius where the shadow band begins. Example: radius 14 and shadowSize 4
        // give 1 - 4/14 ≈ 0.714, and centerArray sets the stops to 0, 0.714, 0.857, 1.
        float mInvRadius = 1f - shadowSize / radius;
        centerArray(radialStops, mInvRadius);
        RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, radialColors, radialStops, Shader.TileMode.CLAMP);
        radialPaint.setShader(radialGradient);

        canvas.save();
        canvas.concat(matrix);
        // Stretch the circle vertically to match the aspect ratio of the bounds.
        canvas.scale(1f, bounds.height() / bounds.width());
        if (!correctCorner) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, pathPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, radialPaint);

        canvas.restore();
    }

    public void drawEdge(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF bounds, int shadowSize) {
        // Growing bottom and then shifting up moves the top up by shadowSize while the bottom
        // stays put. Example: top 10, bottom 10, size 4 becomes top 6, bottom 10, filled from
        // light at the top to dark at the bottom.
        bounds.bottom += shadowSize;
        bounds.offset(0, -shadowSize);

        linearColors[0] = lightColor;
        linearColors[1] = midColor;
        linearColors[2] = darkColor;
        linearPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, linearColors, linearStops, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        // Draw the RoundRect edge:
        canvas.drawRect(bounds, linearPaint);

        canvas.restore();
    }

    @NonNull
    public Paint getPaint() {
        return paint;
    }

    public void setShadowColor(int shadowColor) {
        // Only alpha is replaced, so the RGB of shadowColor carries into all three shades.
        darkColor = ColorUtils.setAlphaComponent(shadowColor, 0x44);
        midColor = ColorUtils.setAlphaComponent(shadowColor, 0x14);
        lightColor = ColorUtils.setAlphaComponent(shadowColor, 0x00);

        // getPaint callers receive the dark shade.
        paint.setColor(darkColor);
    }

    private static void centerArray(float[] array, float inPerc) {
        // Puts stop 1 at inPerc and stop 2 halfway between inPerc and 1.
        float result = (1f - inPerc) / 2f;

        array[1] = inPerc;
        array[2] = result + inPerc;
    }
}
