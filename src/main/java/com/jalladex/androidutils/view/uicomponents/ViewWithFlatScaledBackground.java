/*
 * Image view that draws its scaled, rotated superclass rendering into an offscreen bitmap, then
 * copies that bitmap to the screen recoloured with one flat colour chosen from the enabled and
 * pressed state. updateBitmap() reallocates the ARGB bitmap only when the view size changes;
 * draw() clears it, lets the superclass draw into it, optionally strokes a circle outline, and
 * draws it through a lighting filter that replaces each pixel's RGB with the chosen colour while
 * keeping its alpha. A colour of 0 leaves the rendering untinted.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import app.ui.dialog.DrawableAttrs;
import app.ui.dialog.UiHelper;

/**
 * Paint is only partially supported.
 * 
 * Side effects : - Can't have a filled background and a stroke on top
 * 
 */
public class ViewWithFlatScaledBackground extends ViewWithScaledBackground {

	/**
	 * ARGB colours per state; 0 means no tint for that state.
	 */
	private int paintColor = 0; // it's actually fill color
	private int pressedPaintColor = 0; // it's actually fill color
	private int disabledPaintColor = 0; // it's actually fill color
	private boolean circleOutline = false;
	private int circleRadius;
	private float strokeWidth;

	private Canvas bitmapCanvas = null;
	private Bitmap bitmap = null;
	/**
	 * Size the bitmap was last prepared for; reset to 0 after a failed allocation so the next draw
	 * retries.
	 */
	private int lastWidth = 0, lastHeight = 0;

	private void updateBitmap() {
		int measuredWidth = getWidth();
		int measuredHeight = getHeight();

		if (lastWidth == measuredWidth && lastHeight == measuredHeight) {
			return;
		} else {
			this.lastWidth = measuredWidth;
			this.lastHeight = measuredHeight;
		}
		// A new empty size is still recorded above, so the previous bitmap is kept and no retry
		// happens until the size changes again.
		if (measuredWidth < 1 || measuredHeight < 1) {
			return;
		}

		// The old bitmap is freed before allocating the new one; if allocation then fails, both
		// stay null and draw() paints nothing.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmapCanvas = null;
		}
		try {
			bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
			bitmapCanvas = new Canvas(bitmap);
		} catch (Throwable e) {
			e.printStackTrace();
			this.lastWidth = 0;
			this.lastHeight = 0;
		}
	}

	public ViewWithFlatScaledBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public ViewWithFlatScaledBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ViewWithFlatScaledBackground(Context context) {
		super(context);
		initAttributes(context, null);
	}

	void initAttributes(Context context, AttributeSet attrs) {
		strokeWidth = UiHelper.dpToPx(getContext(), 2.0F);
		// The superclass constructor already ran this class's initPainter, but the field
		// initialisers run after it and reset the colours and circleOutline, so it is called again
		// to reload them.
		initPainter(context, attrs);
	}

	@Override
	public void initPainter(Context context, AttributeSet attrs) {
		super.initPainter(context, attrs);
		if (attrs == null) {
			return;
		}

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, DrawableAttrs.flatScaledBackground, 0, 0);
		try {
			paintColor = a.getColor(DrawableAttrs.flatScaledBackgroundPaintColor, 0);
			// Pressed and disabled colours fall back to paintColor when not set in XML.
			pressedPaintColor = a.getColor(DrawableAttrs.flatScaledBackgroundPressedColor, paintColor);
			disabledPaintColor = a.getColor(DrawableAttrs.flatScaledBackgroundDisabledColor, paintColor);
			circleOutline = a.getBoolean(DrawableAttrs.flatScaledBackgroundCircleOutline, false);
			circleRadius = a.getDimensionPixelSize(DrawableAttrs.flatScaledBackgroundCircleRadius, 0);
		} finally {
			a.recycle();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		boolean isPressed = isPressed();
		boolean isEnabled = isEnabled();

		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);

		updateBitmap();

		if (bitmap == null) {
			return;
		}
		
		if (bitmapCanvas == null) {
			return;
		}

		// The bitmap is reused between frames, so the previous frame is cleared first.
		bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		bitmapCanvas.save();
		super.draw(bitmapCanvas);
		bitmapCanvas.restore();

		int currentPaintColor;
		if (isEnabled) {
			currentPaintColor = isPressed ? pressedPaintColor : paintColor;
		} else {
			currentPaintColor = disabledPaintColor;
		}

		if (currentPaintColor != 0) {
			
			// The colour's alpha becomes the bitmap's overall opacity, e.g. an alpha of 0x80 draws
			// it at about half strength.
			p.setAlpha(Color.alpha(currentPaintColor));
			
			if (circleOutline) {
				int width = UiHelper.getClipWidth(bitmapCanvas);
				int height = UiHelper.getClipHeight(bitmapCanvas);
				
				int halfWidth = width / 2;
				int halfHeight = height / 2;
				
				int usedCircleRadius;
				// Radius 0 or less means half the smaller side: 100x60 gives 30 around (50, 30),
				// drawn at 30 minus the stroke width so the stroke stays inside.
				if (this.circleRadius <= 0) {
					usedCircleRadius = (int) Math.min(halfWidth, halfHeight);
				} else {
					usedCircleRadius = this.circleRadius;
				}
				
				p.setColor(currentPaintColor);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(strokeWidth);
				// Drawn into the bitmap, so the outline is recoloured by the filter along with the
				// content.
				bitmapCanvas.drawCircle(halfWidth, halfHeight, usedCircleRadius - strokeWidth, p);
			}
			
			// Multiplying by black zeroes the source RGB and adding the colour sets it, so every
			// visible pixel takes the colour's RGB; transparent pixels stay transparent.
			ColorFilter cf = new LightingColorFilter(Color.BLACK, currentPaintColor);
			p.setColorFilter(cf);
		}

		canvas.drawBitmap(bitmap, 0, 0, p);
		p.setAlpha(255);
	}

	public int getPaintColor() {
		return paintColor;
	}
	
	public void setAllPaintColors(int color) {
		this.paintColor = color;
		this.pressedPaintColor = color;
		this.disabledPaintColor = color;
		postInvalidate();
	}

	public void setCircleOutline(boolean circleOutline) {
		// Unlike the colour setters, this and setCircleRadius do not invalidate; the change
		// appears on the next redraw.
		this.circleOutline = circleOutline;
	}
	
	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		postInvalidate();
	}

	public void setPaintColor(int color) {
		this.paintColor = color;
		postInvalidate();
	}
	
	public void setPaintDisabledColor(int color) {
		this.disabledPaintColor = color;
		postInvalidate();
	}
	
	public void setPaintPressedColor(int color) {
		this.pressedPaintColor = color;
		postInvalidate();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		invalidate();
	}

}
