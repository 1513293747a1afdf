/*
 * Button that fires a listener once the finger has been held for PRESS_DURATION. While held, a
 * circle grows from the touch point, and after release it shrinks. dispatchTouchEvent only stamps
 * times and positions. Draw turns elapsed time into radius and alpha, calls the listener when the
 * time is up, and posts a redraw while a circle is visible to keep the animation going.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.branding.BrandingColorStore;

public class LongPressableButton extends TextView {
	
	private float touchX = 0;
	private float touchY = 0;
	private long pressStartTime = -1;
	private long pressReleaseTime = -1;
	/**
	 * Radius and alpha of the last drawn press frame, which the release shrink starts from.
	 */
	private float rippleRadius = 0;
	private float rippleAlpha = 0;
	private int rippleColor;
	private LongPressAchievedListener longPressListener;
	
	private static final long PRESS_DURATION = 2000;
	private static final long RELEASE_DURATION = 300;

	public LongPressableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public LongPressableButton(Context context, AttributeSet attrs) {
		super(context, attrs);		
		initialize(context);
	}

	public LongPressableButton(Context context) {
		super(context);
		initialize(context);
	}
	
	private void initialize(Context context) {
		rippleColor = BrandingColorStore.getUiBrandingColor(context);
		setFocusable(true);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Consumes every event without calling super, so the TextView's own touch handling and
		// click listeners receive nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressStartTime = System.currentTimeMillis();
			pressReleaseTime = -1;
			touchX = event.getX();
			touchY = event.getY();
			postInvalidate();		
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressStartTime = -1;
			pressReleaseTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchX = event.getX();
			touchY = event.getY();
		}
		
		return true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void draw(Canvas canvas) {		
		super.draw(canvas);
		
		long now;
		float rRadius = 0;
		float rAlpha = 0;
		
		if (pressStartTime == -1) {
			if (pressReleaseTime != -1) {
				now = System.currentTimeMillis();
				long pressDuration = now - pressReleaseTime;
				
				if (pressDuration < RELEASE_DURATION) {
					// Linear shrink from the last press frame; released 150 ms ago gives ratio
					// 0.5.
					float ratio = (float) (RELEASE_DURATION - pressDuration) / RELEASE_DURATION;
					rRadius = rippleRadius * ratio;
					rAlpha = rippleAlpha * ratio;
				}				
			}
		} else {			
			now = System.currentTimeMillis();
			long pressDuration = now - pressStartTime; 
			
			if (pressDuration <= PRESS_DURATION) {
				// Alpha rises from 0 to 1 over the press, and the radius from half the smaller
				// side to the distance to the farthest corner. Example: 200x100 touched at (50,
				// 50) gives inner 50 and outer about 158, so at 1000 ms the radius is about 104.
				rAlpha = (float) pressDuration / PRESS_DURATION;
				int w = getMeasuredWidth();
				int h = getMeasuredHeight();
				
				if (touchX < 0) {
					touchX = 0;
				} else if (touchX > w) {
					touchX = w;
				}
				
				if (touchY < 0) {
					touchY = 0;
				} else if (touchY > h) {
					touchY = h;
				}
				
				float inner = Math.min(w / 2, h / 2);
				float outer = (float) Math.sqrt(Math.pow(Math.max(touchX, w - touchX), 2) + 
						                        Math.pow(Math.max(touchY, h - touchY), 2));
				
				rRadius = inner + (outer - inner) * rAlpha;
				rippleRadius = rRadius;
				rippleAlpha = rAlpha;
			} else {
				// Clearing the start time makes the listener fire once per press; it is called
				// from draw, so it depends on redraws reaching this point.
				pressStartTime = -1;
				
				if (longPressListener != null) {
					longPressListener.onLongPressAchieved();
				}
			}		
		}
		
		if (rRadius != 0 && rAlpha != 0) {
			Paint paint = new Paint();
			// Alpha maps 0..1 onto 100..255, so the circle is never fully transparent once drawn.
			paint.setColor(Color.argb((int) (155 * rAlpha) + 100, Color.red(rippleColor), Color.green(rippleColor), Color.blue(rippleColor)));
	        paint.setFlags(Paint.ANTI_ALIAS_FLAG); 
	        canvas.drawCircle(touchX, touchY, rRadius, paint);  
	        postInvalidate();
		}
	}
	
	public void setOnLongPressAchievedListener(LongPressAchievedListener longPressListener) {
		this.longPressListener = longPressListener;
	}
	
	public interface LongPressAchievedListener {
		
		public void onLongPressAchieved();
		
	}

}
