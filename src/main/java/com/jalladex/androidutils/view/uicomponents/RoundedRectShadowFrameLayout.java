/*
 * Frame layout that paints a soft black rounded-rectangle shadow inside its padding, under its
 * children. draw() strokes rounded rectangles from the outer edge inward with rising alpha, fills
 * the innermost one at the darkest alpha, then draws the normal content on top.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.dialog.DimenResIds;

public class RoundedRectShadowFrameLayout extends FrameLayout{
	
	private Paint shadowPaint;
	private float cornerRadius;

	public RoundedRectShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RoundedRectShadowFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedRectShadowFrameLayout(Context context) {
		super(context);
		init();
	}
	
	private void drawRoundRectInset(Canvas canvas, int width, int height, int paddingLeft, int paddingTop, int paddingBottom, int inset) {
		// The right edge subtracts paddingLeft and the top adds both top and bottom padding; e.g.
		// 200x100, paddingLeft 8, top 4, bottom 6, inset 2 gives (10, 12, 190, 98).
		RectF rectf = new RectF(paddingLeft + inset, paddingTop + paddingBottom + inset, width - inset - paddingLeft, height - inset);
		canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, shadowPaint); 
	}
	
	private void init() {
		// ViewGroups skip their own drawing by default; without this the shadow in draw() would
		// not be painted.
		setWillNotDraw(false);
		cornerRadius = getContext().getResources().getDimension(DimenResIds.shadowCornerRadius);
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}
	
	@Override
	public void draw (Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		int paddingRight = getPaddingRight();
		int paddingLeft = getPaddingLeft();
		int paddingOther = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		// Ring count is the smaller of bottom and right padding, e.g. bottom 6 and right 10 give 6
		// one-pixel rings; with 0 the loop is skipped.
		int paddingBorderWidth = Math.min(paddingBottom, paddingRight);

		shadowPaint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < paddingBorderWidth; i++) {
			// Alpha rises from 0 on the outer ring toward 40; with 6 rings it goes 0, 6, 13, 20,
			// 26, 33.
			shadowPaint.setAlpha((int) (i / (float) paddingBorderWidth * 40));
			drawRoundRectInset(canvas, width, height, paddingLeft, paddingOther, paddingBottom, i);
		}
		
		shadowPaint.setAlpha(40);
		shadowPaint.setStyle(Paint.Style.FILL);
		
		drawRoundRectInset(canvas, width, height, paddingLeft, paddingOther, paddingBottom, paddingBorderWidth);
		super.draw(canvas);
	}

}
