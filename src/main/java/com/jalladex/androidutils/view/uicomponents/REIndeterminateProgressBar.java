/*
 * Draws an arc that spins and repeatedly grows and shrinks, in the branding color unless a color
 * attribute is set. onDraw derives the arc's start and sweep from the clock, rotates the canvas,
 * gets the rectangle from computeArcBounds and calls invalidate so drawing repeats; startAngle,
 * expanding and arcBounds carry over between frames.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.branding.BrandingColorStore;
import app.ui.dialog.DrawableAttrs;

public class REIndeterminateProgressBar extends View{

	/*
	 * Attributes and params
	 */
	private int circleColor;
	/**
	 * Set when no color attribute was given, so updateAutoColor may later replace circleColor;
	 * setDrawingCircleColor leaves it set.
	 */
	private boolean autoColor = false;

	/**
	 * Zero for either value means it is derived from the view size.
	 */
	private float specificRadius = 0;
	private float strokeWidth = 0;


	/*
	 * Animation variables
	 */
	private boolean expanding = false;
	/**
	 * Base angle in degrees, moved back by 90 once per cycle; expanding records whether that move
	 * was already made.
	 */
	private float startAngle = 0;

	private RectF arcBounds = null;
	private final Paint paint = new Paint();

	public REIndeterminateProgressBar(final Context context, final AttributeSet attrs) {		
		super(context, attrs);

		final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, DrawableAttrs.indeterminateProgressBar, 0, 0);
		try { 
			circleColor = ta.getColor(DrawableAttrs.indeterminateProgressBarColor, 0);

			autoColor = (circleColor == 0);
			if (autoColor) {
				circleColor = BrandingColorStore.getUiBrandingColor(context);
			}
			specificRadius = ta.getDimension(DrawableAttrs.indeterminateProgressBarRadius, 0);
			strokeWidth = ta.getDimension(DrawableAttrs.indeterminateProgressBarStrokeWidth, 0);
		} finally {
			ta.recycle();
		}		
	}

	/**
	 * Insets by half the stroke so the stroke stays inside the view: a 100x100 view with stroke 10
	 * gives (5, 5, 95, 95), or with radius 30 a circle (20, 20, 80, 80) centered at 50.
	 */
	private RectF computeArcBounds(final float strokeWidth) {

		float computedWidth = getWidth() - strokeWidth;
		float computedHeight = getHeight() - strokeWidth;

		if (arcBounds == null || computedWidth != arcBounds.right || computedHeight != arcBounds.bottom) {
			final float offset = strokeWidth / 2;
			if (specificRadius == 0) {
				arcBounds = new RectF(offset, offset, computedWidth + offset, computedHeight + offset);
			} else {
				computedWidth = computedWidth / 2;
				computedHeight = computedHeight / 2;
				arcBounds = new RectF(computedWidth - specificRadius + offset, computedHeight - specificRadius + offset, computedWidth + specificRadius + offset, computedHeight + specificRadius + offset);
			}
		}
		return arcBounds;
	}

	/**
	 * [0, 1] -> [0, 1]
	 */
	private static float easeInOut(final float time) {
		// Equals 1 - cos(t * pi/2): 0 at 0, about 0.293 at 0.5 and 1 at 1.
		return (float)Math.cos(time * Math.PI/2 + Math.PI) + 1f;
	}

	public void updateAutoColor() {
		if (!autoColor) {
			return;
		}
		circleColor = BrandingColorStore.getUiBrandingColor(getContext());
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// The default is one eighth of the shorter side in whole pixels, at least 1; a 48x40 view
		// gets 5.
		final float strokeWidth = (this.strokeWidth == 0 ? Math.max(Math.min(getWidth(), getHeight()) / 8, 1) : this.strokeWidth);
		final long time = System.currentTimeMillis();
		final float sweepAngle;
		final float startAngle;

		final long period = 1500; // 150 ms quiet, 500 ms expanding, 350 ms quiet, 500 ms retracting
		final long timeInPeriod = time % period;

		final float midAngleSweep = 270;

		final float minSweepAngle = 20f;
		final float maxSweepAngle = minSweepAngle + midAngleSweep;

		if (timeInPeriod < 150) { // quiet period
			// Only the first quiet-phase frame of a cycle moves the base angle; the expanding
			// phase resets the flag.
			if (!expanding) {
				expanding = true;
				this.startAngle -= 90;
			}
			sweepAngle = minSweepAngle;
			startAngle = this.startAngle;
		} else if (timeInPeriod < 650) { // expanding state
			if (expanding) {
				expanding = false;
			}

			final long beatStart = 150;
			final long beatDuration = 500;
			final long timeInBeat = (timeInPeriod - beatStart);
			final float timeStamp = ((float)timeInBeat/beatDuration);

			// At 400 ms into the cycle this gives 20 + 0.293 * 270, about 99 degrees.
			sweepAngle = minSweepAngle + easeInOut(timeStamp) * midAngleSweep; 
			startAngle = this.startAngle;
		} else if (timeInPeriod < 1000) {			
			sweepAngle = maxSweepAngle; // quiet at expanded state
			startAngle = this.startAngle;
		} else { // retract state and update the beginning of the arc
			final long beatStart = 1000;
			final long beatDuration = 500;
			final long timeInBeat = (timeInPeriod - beatStart);
			final float timeStamp = 1f - ((float)timeInBeat/beatDuration);

			float extraAngle = easeInOut(timeStamp) * (midAngleSweep - minSweepAngle);
			sweepAngle = minSweepAngle + extraAngle;
			// The arc's end stays at base - 70, equal modulo 360 to the held arc's end, so only
			// the start retracts.
			startAngle = this.startAngle - 90 + minSweepAngle - sweepAngle;
		}

		// assign rotate angle acc. to system time
		final long counterPeriod = 3000;

		// One full turn every 3000 ms around the view center; 750 ms in gives 90 degrees.
		canvas.rotate((time % counterPeriod)/(float)counterPeriod * 360,
				getWidth() / 2,
				getHeight() / 2
				);

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(circleColor);

		canvas.drawArc(computeArcBounds(strokeWidth), startAngle, sweepAngle, false, paint);

		invalidate(); // required to refresh
	}

	public void setDrawingCircleColor(final int color) {
		circleColor = color;
	}

	public void setSpecificRadius(final float specificRadius) {
		this.specificRadius = specificRadius;
	}
}
