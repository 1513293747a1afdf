/*
 * Paints a view background as a clipped rounded rectangle with an optional fill and outline, then
 * overlays two 300 ms touch animations. The first is a translucent wash that ramps up while
 * pressed and fades after release; the second is a circle that grows from the touch point, or from
 * the centre, after release. The static factories fetch the view's existing instance or build a
 * new one, apply a preset of radius, colors and stroke, and install it as the view background.
 * onStateChange supplies the press and release times and an optional touch listener supplies the
 * point. draw keeps invalidating itself while either animation runs.
 */
package drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;

import app.branding.BrandingColorStore;
import app.ui.dialog.ColorResIds;
import app.ui.dialog.UiHelper;

/**
 * Configurable drawable that can draw a rounded rect and optional "ripple" effect from a given point.
 */
public class RippleBackgroundDrawable extends Drawable {

    /**
     * Shared by every draw step. Each step sets the style and color (setColor also resets alpha)
     * before drawing, so nothing carries over between steps.
     */
    private final Paint paint = new Paint();
    /**
     * Last pressed state seen by onStateChange; a timestamp is recorded only when this changes.
     */
    private boolean pressed = false;

    /**
     * Supplies the context for dp conversion and theme colors, and is where the upward search for
     * scrolling ancestors starts.
     */
    @NonNull
    private final View view;

    //region ---------------- CONFIGURABLE FIELDS ----------------

    private float cornerRadius;
    private int backgroundColor = Color.GRAY;
    private float strokeWidth = 0;
    private int strokeColor = Color.DKGRAY;
    private int rippleColor = Color.WHITE;
    private float pressedAlpha = 0.15f;
    private float rippleAlpha = 0.3f;
    private float startRadius = 0;
    private float endRadius = 0;
    /**
     * A touchX of -1 means no touch has been recorded yet, and both centre getters then fall back
     * to the clip centre.
     */
    private float touchX = -1;
    private float touchY = -1;
    /**
     * Wall-clock millis of the latest press and release; -1 means not recorded yet, and either one
     * at -1 disables both animations.
     */
    private long pressStartTime = -1;
    private long releaseTime = -1;
    /**
     * Starts false, so the disabled background color is drawn until onStateChange reports
     * state_enabled.
     */
    private boolean enabled = false;

    //endregion ---------------- CONFIGURABLE FIELDS ----------------

    private RippleBackgroundDrawable(@NonNull final View view, boolean setTouchListener) {
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.view = view;

        // These setters must come after the view is assigned, because each one reads
        // view.getContext() to convert its value through dpToPx.
        setCornerRadius(4);
        setStartRadius(24);
        setEndRadius(96);
        if (setTouchListener) {
            // Records the position of every touch event, in view coordinates, as the ripple
            // centre. Returning false leaves the event unconsumed, so the view's own press and
            // click handling still runs.
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setTouchPoint(event.getX(), event.getY());
                    return false;
                }
            });
        }
    }

    /**
     * The horizontal centre is the touch x, or half the clip width when no touch is recorded. The
     * halving is integer division, so a width of 101 gives 50.
     */
    public float getCenterX(Canvas canvas) {
        int size = UiHelper.getClipWidth(canvas);

        return touchX == -1 ? size / 2 : touchX;
    }

    public float getCenterY(Canvas canvas) {
        // Checks the same touchX sentinel as getCenterX, so both axes fall back to the centre
        // together; the height is also halved as an integer.
        return touchX == -1 ? UiHelper.getClipHeight(canvas) / 2 : touchY;
    }

    //region ---------------- SETTERS ----------------

    public void setBackgroundColor(int backColor) {
        backgroundColor = backColor;
    }

    public void setStrokeColor(int strokeColour) {
        strokeColor = strokeColour;
    }

    /**
     * Factories that pass 0 here also set a transparent stroke color, which makes drawStroke skip;
     * Android treats a stroke width of 0 as a hairline.
     */
    public void setStrokeWidth(float strokeWidthDp) {
        strokeWidth = UiHelper.dpToPx(view.getContext(), strokeWidthDp);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = UiHelper.dpToPx(view.getContext(), cornerRadius);
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void setRippleColor(int color) {
        rippleColor = color;
    }

    public void setRippleAlpha(float alpha) {
        rippleAlpha = alpha;
    }

    /**
     * Converted through dpToPx like startRadius; after release the circle grows from startRadius
     * to this value over 300 ms.
     */
    public void setEndRadius(int pxRadius) {
        endRadius = UiHelper.dpToPx(view.getContext(), pxRadius);
    }

    public void setStartRadius(int radius) {
        startRadius = UiHelper.dpToPx(view.getContext(), radius);
    }

    public void resetRipple() {
        // Timestamps 1 and 2 lie far in the past, so the next draw finds both the fade and the
        // circle more than 300 ms old and draws neither. This avoids the -1 state that disables
        // the animations.
        pressed = false;
        pressStartTime = 1;
        releaseTime = 2;
        invalidateSelf();
    }

    //endregion ---------------- SETTERS ----------------

    //region ---------------- DRAWING METHODS ----------------

    @Override
    public void draw(@NonNull Canvas canvas) {
        boolean invalidate = false;
        canvas.save();

        int width = UiHelper.getClipWidth(canvas);
        int height = UiHelper.getClipHeight(canvas);
        Path path = new Path();
        // Caps the corner radius at half the shorter side so opposite curves cannot overlap. For
        // example, cornerRadius 12 on a 40 x 21 clip gives min(12, 21 / 2 = 10) = 10, because the
        // halving is integer division.
        float radius = Math.min(cornerRadius, Math.min(width, height) / 2);
        //set up boundaries of composite drawable
        path.moveTo(radius, 0);
        path.lineTo(width - radius, 0);
        // Each quadTo uses the true corner as its control point, so the corners are quadratic
        // curves, not circular arcs.
        path.quadTo(width, 0, width, radius);
        path.lineTo(width, height - radius);
        path.quadTo(width, height, width - radius, height);
        path.lineTo(radius, height);
        path.quadTo(0, height, 0, height - radius);
        path.lineTo(0, radius);
        path.quadTo(0, 0, radius, 0);
        // A failed clipPath is only logged; drawing then continues without the rounded clip.
        try {
            // clip everything to the rounded outline
            canvas.clipPath(path);
        } catch (Throwable tt) {
            tt.printStackTrace();
        }

        // Drawing order is fill, then outline, then press wash, then ripple circle, each painted
        // over the one before.
        drawBackground(canvas, radius);
        drawStroke(canvas, radius);
        // The result is stored first so drawFadingFill always runs; if either helper returns true,
        // another frame is scheduled.
        boolean shouldInvalidate = drawFadingFill(canvas, radius);
        invalidate = drawRippleCircle(canvas) || shouldInvalidate;

        canvas.restore();
        if (invalidate) {
            invalidateSelf();
        }
    }

    private boolean drawFadingFill(Canvas canvas, float radius) {
        // No wash is drawn until both a press and a release have been recorded, or resetRipple has
        // set them.
        if (releaseTime == -1 || pressStartTime == -1) {
            return false;
        }

        if (rippleColor == Color.TRANSPARENT) {
            return false;
        }

        long time = System.currentTimeMillis();
        // A timestamp later than now, for example after the system clock moves back, clears both
        // timestamps to -1 and requests one redraw.
        if (releaseTime > time || pressStartTime > time) {
            releaseTime = -1;
            pressStartTime = -1;
            return true;
        }

        paint.setStyle(Paint.Style.FILL);

        long lifeSpan = 300;
        final Float percent;
        // After a release that is not older than the press, the wash fades from 1 to 0 over 300
        // ms. At 150 ms, 1 - 150 / 300 = 0.5; from 300 ms on, percent is null and nothing is
        // drawn.
        if (releaseTime >= pressStartTime) {
            percent = time - releaseTime < lifeSpan ? 1 - (time - releaseTime) / (float) lifeSpan : null;
        } else {
            // When pressed again after an earlier release, the wash ramps to 1 over 300 ms and
            // stays there, so draw keeps invalidating for as long as the press lasts.
            percent = Math.min(1, (time - pressStartTime) / (float) lifeSpan);
        }

        if (percent == null) {
            return false;
        }

        paint.setColor(rippleColor);
        // At percent 1, 0.15 * 1 * 255 = 38.25 truncates to alpha 38; at percent 0.5 the alpha is
        // 19.
        paint.setAlpha((int) (pressedAlpha * percent * 255));
        int width = UiHelper.getClipWidth(canvas);
        int height = UiHelper.getClipHeight(canvas);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        return true;
    }

    private void drawBackground(Canvas canvas, float radius) {
        // A transparent backgroundColor skips the fill entirely, so the disabled color is not
        // drawn either.
        if (backgroundColor == Color.TRANSPARENT) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(enabled ? backgroundColor : UiHelper.resolveColor(view.getContext(), ColorResIds.disabledBackground));
        int width = UiHelper.getClipWidth(canvas);
        int height = UiHelper.getClipHeight(canvas);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private void drawStroke(Canvas canvas, float radius) {
        if (strokeColor == Color.TRANSPARENT) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        int width = UiHelper.getClipWidth(canvas);
        int height = UiHelper.getClipHeight(canvas);
        // The stroke is centred on the rect edge, so insetting by half its width keeps it inside
        // the clip. A 2 px stroke on a 100 px wide clip uses x from 1 to 99.
        RectF rect = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private boolean drawRippleCircle(Canvas canvas) {
        // A recorded touch point outside the clip suppresses the circle.
        if (!isInside(canvas, getCenterX(canvas), getCenterY(canvas))) {
            return false;
        }

        // The circle plays only after a release that is not older than the latest press, never
        // while the view is pressed.
        if (releaseTime == -1 || pressStartTime == -1 || releaseTime < pressStartTime) {
            return false;
        }

        if (rippleColor == Color.TRANSPARENT) {
            return false;
        }

        // The circle is skipped when a pull-to-refresh or a scroll on an ancestor started after
        // the press. Both lookups return 0 when there is no such ancestor, and 0 is never later
        // than a recorded press.
        if (findLastPullToRefreshStartTime(view) > this.pressStartTime) {
            return false;
        }

        if (findLastScrollStartTime(view) > this.pressStartTime) {
            return false;
        }

        long time = System.currentTimeMillis();
        long lifeSpan = 300;
        // time now holds the millis since release. Exactly 300 still draws, with alpha 0; anything
        // later ends the animation.
        time -= releaseTime;
        if (time > lifeSpan) {
            return false;
        }

        float percent = time / (float) lifeSpan;
        // The radius grows linearly. With startRadius 24 px and endRadius 96 px, at 150 ms percent
        // is 0.5 and the radius is 24 + 72 * 0.5 = 60.
        float radius = startRadius + (endRadius - startRadius) * percent;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        // The circle fades as it grows: at percent 0.5 and rippleAlpha 0.3, 0.5 * 0.3 * 255 =
        // 38.25, which gives alpha 38.
        paint.setAlpha((int) ((1 - percent) * rippleAlpha * 255));
        canvas.drawCircle(getCenterX(canvas), getCenterY(canvas), radius, paint);

        return true;
    }

    //endregion ---------------- DRAWING METHODS ----------------

    //region ---------------- HELPER METHODS ----------------

    @ColorInt
    private static int resolveColor(@NonNull View view, @ColorInt int colorResId) {
        // Zero selects the UI branding color. Any other value is returned unchanged and used
        // directly as a color int, not looked up as a resource.
        if (colorResId == 0) {
            return BrandingColorStore.getUiBrandingColor(view.getContext());
        }

        return colorResId;
    }

    private static long findLastScrollStartTime(View view) {
        // Walks up from the view through its parents to the nearest REAListView or RERecyclerView
        // and returns its last scroll start time. It returns 0 when the chain ends at a parent
        // that is not a View.
        if (view instanceof REAListView) {
            return ((REAListView) view).getLastScrollStartTime();
        } else if (view instanceof RERecyclerView) {
            return ((RERecyclerView) view).getLastScrollStartTime();
        }

        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return findLastScrollStartTime((View) parent);
        }

        return 0;
    }

    private static long findLastPullToRefreshStartTime(View view) {
        // Uses the same upward walk, stopping at the nearest PullToRefreshListViewContainer.
        if (view instanceof PullToRefreshListViewContainer) {
            return ((PullToRefreshListViewContainer) view).getLastPullToRefreshStartTime();
        }

        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return findLastPullToRefreshStartTime((View) parent);
        }

        return 0;
    }

    private boolean isInside(Canvas canvas, float x, float y) {
        // Coordinates are truncated to int and tested against a clip-sized rect at the origin.
        // Rect.contains excludes the right and bottom edges and rejects an empty rect, so an x
        // equal to width counts as outside.
        int width = UiHelper.getClipWidth(canvas);
        int height = UiHelper.getClipHeight(canvas);

        Rect rect = new Rect(0, 0, width, height);
        return rect.contains((int) x, (int) y);
    }

    //endregion ---------------- HELPER METHODS ----------------

    //region ---------------- FACTORY METHODS ----------------

    @NonNull
    public static RippleBackgroundDrawable attachRipple(@NonNull final View view, boolean setTouchListener, final int rippleColor,
                                                        @Nullable Integer cornerRadius, @Nullable Integer backgroundColor, @Nullable Integer strokeColorResId) {
        // An existing instance is reused, so setTouchListener only matters for a new drawable, and
        // earlier settings stay unless they are overwritten below.
        RippleBackgroundDrawable ripple = getOrCreate(view, setTouchListener);
        // A null cornerRadius keeps the current radius: the constructor default, or whatever an
        // earlier factory set.
        if (cornerRadius != null) {
            ripple.setCornerRadius(cornerRadius);
        }
        // A null color means transparent; otherwise resolveColor maps 0 to the branding color and
        // keeps any other value as the color.
        ripple.setBackgroundColor(backgroundColor == null ? Color.TRANSPARENT : resolveColor(view, backgroundColor));
        // The stroke gets width 1 only when a stroke color is supplied; otherwise width 0 pairs
        // with a transparent color so that drawStroke skips.
        ripple.setStrokeWidth(strokeColorResId == null ? 0 : 1);
        ripple.setStrokeColor(strokeColorResId == null ? Color.TRANSPARENT : resolveColor(view, strokeColorResId));
        ripple.setRippleColor(rippleColor);
        // Setting the drawable as the view background is what lets getOrCreate find it again on
        // later calls.
        UiHelper.setViewBackground(view, ripple);
        return ripple;
    }

    @NonNull
    private static RippleBackgroundDrawable attachRippleStyle(boolean centered, boolean transparentBackground,
                                                              @NonNull Context ctx, @NonNull final View view, boolean setTouchListener, @Nullable Integer strokeColor) {
        RippleBackgroundDrawable ripple = getOrCreate(view, setTouchListener);
        // centered only forces a corner radius of 0; the circle still starts at a recorded touch
        // point when there is one.
        if (centered) {
            ripple.setCornerRadius(0);
        }
        ripple.setBackgroundColor(Color.TRANSPARENT);
        // The background is transparent in both branches. The flag only chooses between a width-1
        // outline (0xff777777 unless strokeColor is given, used as-is) and no outline at all.
        if (transparentBackground) {
            ripple.setStrokeWidth(1);
            ripple.setStrokeColor(strokeColor == null ? 0xff777777 : strokeColor);
        } else {
            ripple.setStrokeWidth(0);
            ripple.setStrokeColor(Color.TRANSPARENT);
        }
        ripple.setRippleColor(Color.DKGRAY);
        UiHelper.setViewBackground(view, ripple);
        return ripple;
    }

    private static RippleBackgroundDrawable getOrCreate(View view, boolean setTouchListener) {
        final RippleBackgroundDrawable ripple;
        // The existing instance is returned without using setTouchListener. A new instance stays
        // detached until the caller sets it as the background.
        Drawable background = view.getBackground();
        if (background instanceof RippleBackgroundDrawable) {
            ripple = (RippleBackgroundDrawable) background;
        } else {
            ripple = new RippleBackgroundDrawable(view, setTouchListener);
        }
        return ripple;
    }

    @NonNull
    private static RippleBackgroundDrawable createWithColor(View view, int colorResId) {
        // colorResId is stored directly as the background color, so callers pass an already
        // resolved color.
        RippleBackgroundDrawable ripple = getOrCreate(view, false);
        ripple.setCornerRadius(24);
        ripple.setBackgroundColor(colorResId);
        ripple.setStrokeWidth(0);
        ripple.setStrokeColor(Color.TRANSPARENT);
        ripple.setRippleColor(Color.WHITE);
        UiHelper.setViewBackground(view, ripple);
        return ripple;
    }

    @NonNull
    public static RippleBackgroundDrawable createRoundedWithColors(@NonNull View view, boolean setTouchListener, @Nullable Integer backgroundColorResId, @Nullable Integer strokeColorResId) {
        return attachRipple(view, setTouchListener, Color.WHITE, 24, backgroundColorResId, strokeColorResId);
    }

    @NonNull
    public static RippleBackgroundDrawable attachDefault(@NonNull View view) {
        // Goes through createGray with a touch listener, giving a transparent background, a light
        // gray outline and a white ripple.
        return createGray(view, true);
    }

    @NonNull
    public static RippleBackgroundDrawable createGray(@NonNull View view, boolean setTouchListener) {
        // Color.LTGRAY is non-zero, so resolveColor keeps it as the stroke color.
        return createRippleWithColors(view, setTouchListener, null, Color.LTGRAY);
    }

    @NonNull
    public static RippleBackgroundDrawable createWithoutColor(@NonNull View view, boolean setTouchListener) {
        return createWithBackground(view, setTouchListener, null);
    }

    @NonNull
    public static RippleBackgroundDrawable createWithBackground(@NonNull View view, boolean setTouchListener, @Nullable Integer backgroundColorResId) {
        return createRippleWithColors(view, setTouchListener, backgroundColorResId, null);
    }

    @NonNull
    public static RippleBackgroundDrawable createStrokeOnly(@NonNull View view, boolean setTouchListener, @Nullable Integer backgroundColorResId, @Nullable Integer strokeColorResId) {
        return attachRipple(view, setTouchListener, Color.DKGRAY, null, backgroundColorResId, strokeColorResId);
    }

    @NonNull
    public static RippleBackgroundDrawable createRippleWithColors(@NonNull View anchorView, boolean setTouchListener, @Nullable Integer backgroundColorResId, @Nullable Integer strokeColorResId) {
        return attachRipple(anchorView, setTouchListener, Color.WHITE, null, backgroundColorResId, strokeColorResId);
    }

    @NonNull
    public static RippleBackgroundDrawable createDefault(@NonNull View view) {
        // Goes through createFilled and attachRippleStyle(false, true, ...), giving a transparent
        // background, a 0xff777777 outline of width 1 and a dark gray ripple, with the radius
        // unchanged.
        return createFilled(view, null);
    }

    public static RippleBackgroundDrawable createAccentStroke(View view) {
        // Fills the background with the resolved secondaryAccent color through createWithColor; no
        // outline is drawn.
        return createWithColor(view, UiHelper.resolveColor(view.getContext(), ColorResIds.secondaryAccent));
    }

    public static RippleBackgroundDrawable createAccent(View view) {
        return createWithColor(view, UiHelper.resolveColor(view.getContext(), ColorResIds.accent));
    }

    @NonNull
    public static RippleBackgroundDrawable createStrokeRounded(@NonNull View view, boolean setTouchListener, @Nullable Integer backgroundColorResId, @Nullable Integer strokeColorResId) {
        return attachRipple(view, setTouchListener, Color.DKGRAY, 24, backgroundColorResId, strokeColorResId);
    }

    public static RippleBackgroundDrawable createRounded(View view) {
        RippleBackgroundDrawable ripple = getOrCreate(view, false);
        ripple.setCornerRadius((int) UiHelper.dpToPx(view.getContext(), 24));
        ripple.setBackgroundColor(Color.TRANSPARENT);
        ripple.setStrokeWidth(1);
        ripple.setStrokeColor(UiHelper.resolveColor(view.getContext(), ColorResIds.accent));
        ripple.setRippleColor(Color.DKGRAY);
        UiHelper.setViewBackground(view, ripple);
        return ripple;
    }

    @NonNull
    public static RippleBackgroundDrawable createFilled(@NonNull View view, @Nullable Integer strokeColorResId) {
        return attachRippleStyle(false, true, view.getContext(), view, true, strokeColorResId);
    }

    @NonNull
    public static RippleBackgroundDrawable createEmpty(@NonNull View view) {
        return attachEmpty(view, true);
    }

    @NonNull
    public static RippleBackgroundDrawable createNoFill(@NonNull View view) {
        // With no background and no outline, only the dark gray wash and circle show.
        return attachRippleStyle(false, false, view.getContext(), view, true, null);
    }

    @NonNull
    public static RippleBackgroundDrawable createSquare(@NonNull View view, boolean setTouchListener, @Nullable Integer backgroundColorResId, @Nullable Integer strokeColorResId) {
        return attachRipple(view, setTouchListener, Color.WHITE, 0, backgroundColorResId, strokeColorResId);
    }

    @NonNull
    public static RippleBackgroundDrawable attachEmpty(@NonNull View view, boolean setTouchListener) {
        RippleBackgroundDrawable ripple = getOrCreate(view, setTouchListener);
        ripple.setCornerRadius(0);
        ripple.setBackgroundColor(Color.TRANSPARENT);
        ripple.setStrokeWidth(0);
        ripple.setStrokeColor(Color.TRANSPARENT);
        ripple.setRippleColor(Color.WHITE);
        UiHelper.setViewBackground(view, ripple);
        return ripple;
    }

    @NonNull
    public static RippleBackgroundDrawable createStrokeSquare(@NonNull View view, boolean setTouchListener, @Nullable Integer backgroundColorResId, @Nullable Integer strokeColorResId) {
        return attachRipple(view, setTouchListener, Color.DKGRAY, 0, backgroundColorResId, strokeColorResId);
    }

    @NonNull
    public static RippleBackgroundDrawable createCentered(@NonNull View view) {
        return attachRippleStyle(true, true, view.getContext(), view, true, null);
    }

    @NonNull
    public static RippleBackgroundDrawable createCenteredDefault(@NonNull View view) {
        return createCenteredUnfilled(view, true);
    }

    @NonNull
    public static RippleBackgroundDrawable createCenteredUnfilled(@NonNull View view, boolean setTouchListener) {
        return attachRippleStyle(true, false, view.getContext(), view, setTouchListener, null);
    }

    //endregion ---------------- FACTORY METHODS ----------------

    //region ---------------- OVERRIDDEN METHODS ----------------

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

    @Override
    public boolean isStateful() {
        // Returning true makes the framework deliver view state changes to onStateChange, which
        // records the press and release times.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean newPressed = false;
        // Recomputed on every change, so enabled is true only when this set contains
        // state_enabled.
        enabled = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_pressed) {
                newPressed = true;
            }
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            }
        }

        // Only transitions record times: a repeated pressed state keeps the first pressStartTime,
        // and a release is recorded only after a press seen here.
        if (newPressed) {
            if (!pressed) {
                pressed = true;
                pressStartTime = System.currentTimeMillis();
                invalidateSelf();
            }
        } else {
            if (pressed) {
                pressed = false;
                releaseTime = System.currentTimeMillis();
                invalidateSelf();
            }
        }
        // The redraw is already requested through invalidateSelf above, whatever the base class
        // returns.
        return super.onStateChange(stateSet);
    }

    //endregion ---------------- OVERRIDDEN METHODS ----------------
}
