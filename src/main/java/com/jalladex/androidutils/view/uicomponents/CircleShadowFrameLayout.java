/*
 * A FrameLayout that paints a soft round shadow behind its children. The shadow is a radial
 * gradient that holds a translucent black out to 70% of the radius and then fades to transparent
 * at the edge. setWillNotDraw(false) makes sure draw runs even without a background.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.dialog.UiHelper;

public class CircleShadowFrameLayout extends FrameLayout {
	
	/**
	 * Black at an alpha of 80 out of 255.
	 */
	final private static int shadowColor = Color.argb(80, 0, 0, 0);
	final private static int transparentColor = Color.argb(0, 0, 0, 0);

	public CircleShadowFrameLayout(Context context) {
		super(context);
		initView();
	}

	public CircleShadowFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CircleShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setWillNotDraw(false);
	}
	
	@Override
	public void draw(Canvas canvas) {

		// Half the total vertical padding, used both to shrink the radius and to shift the centre
		// down.
		final int yOffset = getPaddingBottom() / 2 + getPaddingTop() / 2;
		final int clipWidth = UiHelper.getClipWidth(canvas);
		final int clipHeight = UiHelper.getClipHeight(canvas);
		
		// For example, a 100x100 clip with top and bottom padding of 8 and no right padding gives
		// yOffset 8, radius 42, and a centre at (50, 54).
		int radius = Math.max(clipWidth / 2, clipHeight / 2) - yOffset;
		
		final Paint shadowEdgePaint = new Paint();
		shadowEdgePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The division is done on ints before the result becomes a float, so odd sizes round down.
		final float cx = (clipWidth - getPaddingRight()) / 2;
		final float cy = (clipHeight + yOffset) / 2;
		shadowEdgePaint.setShader(new RadialGradient(cx, cy, radius, new int[] {
				shadowColor, shadowColor, transparentColor }, new float[] { 0.0f, 0.7f, 1.0f }, Shader.TileMode.CLAMP));
		
		canvas.drawCircle(cx, cy, radius, shadowEdgePaint);
		
		// Drawn after the shadow so the children appear on top of it.
		super.draw(canvas);
	}
}
