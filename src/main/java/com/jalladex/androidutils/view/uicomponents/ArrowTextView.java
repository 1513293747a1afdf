/*
 * A TextView drawn on a filled, right-pointing arrow shape in the branding colour read once at
 * construction. The path is rebuilt from the current size on every draw.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import app.branding.BrandingColorStore;

public class ArrowTextView extends TextView {

	private Paint paint;
	private Path path;

	public ArrowTextView(Context context) {
		super(context);
		initDrawing();
	}

	public ArrowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawing();
	}

	public ArrowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawing();
	}

	private void initDrawing(){
		paint = new Paint();
		paint.setColor(BrandingColorStore.getUiBrandingColor(getContext()));
		paint.setStyle(Paint.Style.FILL);
		path = new Path();
	}

	@Override
	public void draw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The tip is half the height deep, so its edges slope at 45 degrees. For example, at
		// 200x40 the body runs to x=180 and the tip is at (200, 20).
		int heightHalf = height/2;

		path.reset();
		path.moveTo(0f, 0f);
		path.lineTo(width - heightHalf, 0f);
		path.lineTo(width, heightHalf);
		path.lineTo(width - heightHalf, height);
		path.lineTo(0f, height);
		// The arrow is painted before super.draw so the background and text appear over it.
		canvas.drawPath(path, paint);
		super.draw(canvas);
	}
}
