/*
 * Draws a small clickable handle: a circle in the edge color with a white circle one pixel smaller
 * on top, so only a one-pixel ring of the edge color shows. The circle is centred in the view, and
 * setCircleEdgeColor changes the ring color used by later draws.
 */
package com.jalladex.androidutils.view.uicomponents.timetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimeslotCircleHandleView extends View {
	
	private int circleEdgeColor = Color.BLACK;
	
	public TimeslotCircleHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
	}

	public TimeslotCircleHandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public TimeslotCircleHandleView(Context context) {
		super(context);
		setClickable(true);
	}
	
	@SuppressLint("MissingSuperCall") 
	@Override
    public void draw(Canvas canvas){        

	    Paint mPaint = new Paint();
	    mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

	    int cx = this.getWidth()/2;
	    int cy = this.getHeight()/2;

	    // The radius comes from the width alone: a 200 px wide view gives cx 100 and a radius of
	    // 25, whatever its height.
	    int radius = cx / 4;
	    mPaint.setColor(circleEdgeColor);
	    canvas.drawCircle(cx, cy, radius, mPaint);
	    mPaint.setColor(Color.WHITE);
	    canvas.drawCircle(cx, cy, radius-1, mPaint);
	    
	}

	public void setCircleEdgeColor(int circleEdgeColor) {
		this.circleEdgeColor = circleEdgeColor;
	}
	
}
