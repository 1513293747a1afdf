/*
 * Image view that clips its drawing to rounded corners and can draw an outline around it. The
 * radius is the one set by setTargetRadius or else half the shorter clip side, which gives a
 * circle or pill shape. Outline color and width come from styled attributes or the setters; draw
 * clips, lets the image draw, restores and then strokes the outline unclipped.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.DrawableAttrs;
import app.ui.dialog.UiHelper;

public class RoundImageView extends ImageView {
	
	/**
	 * Null means the radius follows the clip size.
	 */
	@Nullable
	private Float targetRadius;
	
	/**
	 * Null means no outline; the outline is drawn only when this is set and outlineWidth is above
	 * 0.
	 */
	private Integer outlineColor                = null;
	private float   outlineWidth                = 0;
	
	public RoundImageView(final Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	public RoundImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	public RoundImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	
	private void drawRoundedOutline(@NonNull final Canvas canvas, int width, int height, final float radius, final Paint paint) {
		final float strokeWidth = paint.getStrokeWidth();
		// The stroke is centered on the rectangle edge, so insetting by half its width keeps it
		// inside the bounds: width 100 and stroke 4 give edges 2 and 98.
		final float offset = strokeWidth/2;
		
		final RectF outerRect = new RectF(offset, offset, width - offset, height - offset);
		canvas.drawRoundRect(outerRect, radius, radius, paint);
	}
	
	private float resolveRadius(final int canvasWidth, final int canvasHeight) {
		// A 120 x 80 clip with no target radius gets 40.
		return targetRadius == null ? Math.min(canvasWidth, canvasHeight) / 2f : targetRadius;
	}
	
	private void initAttributes(final Context context ,final AttributeSet attrs) {
		// Without attributes there is no outline until the setters provide one.
		if (attrs == null) {
			return;
		}
		
		final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, DrawableAttrs.roundImageView, 0, 0);
		final int color;
		final float width;
		try {
			color = ta.getColor(DrawableAttrs.roundImageViewOutlineColor, 0);
			// -1 marks a width that was not given, and a color of 0 means no color.
			width = ta.getDimension(DrawableAttrs.roundImageViewOutlineWidth, -1);
		} finally {
			ta.recycle();
		}		
		
		if (color != 0) {
			outlineColor = color;
		}
		int defaultOutlineDpWidth = 1;
		
		// A color without a width gets a 1 dp outline; a width without a color is stored but draws
		// nothing until a color is set.
		if (width != -1) {
			outlineWidth = width;
		} else if (color != 0) {
			outlineWidth = UiHelper.dpToPx(context, defaultOutlineDpWidth);
		}
	}
	
	@Override
	public void draw(final Canvas canvas) {
		final int canvasWidth = UiHelper.getClipWidth(canvas);
		final int canvasHeight = UiHelper.getClipHeight(canvas);
		
		final float radius = resolveRadius(canvasWidth, canvasHeight);
		
		final float offset = (outlineWidth > 0 ? outlineWidth/2 : 0);
		
		// Saving and restoring limits the clip to the image, so the outline drawn afterwards is
		// not clipped.
		canvas.save();
		UiHelper.clipRoundedRectCorners(getContext(), canvas, radius, offset);
	
		super.draw(canvas);
		canvas.restore();
		
		
		if (outlineColor != null && outlineWidth > 0) {
			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(outlineWidth);
		
			paint.setColor(outlineColor);
			
			drawRoundedOutline(canvas, canvasWidth, canvasHeight, radius, paint); // draw outline on the outside of content clipping layer
		}
	}
	
	public void setOutlineColor(final Integer outlineColor) {
		this.outlineColor = outlineColor;
	}
	
	/**
	 * A width of 0 turns the outline off.
	 */
	public void setOutlineWidthDip(final int outlineDipWidth) {
		this.outlineWidth = UiHelper.dpToPx(getContext(), outlineDipWidth);
	}
	
	public void setTargetRadius(@Nullable final Float targetRadius) {
		this.targetRadius = targetRadius;
	}
}
