package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * View that allows to animation-rotate its background (this rotation doesn't affect the touch pressing zone).
 */
public class ViewWithRotatableFlatScaledBackground extends ViewWithFlatScaledBackground {

	private boolean rotateAnimationOn;
	
	public ViewWithRotatableFlatScaledBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewWithRotatableFlatScaledBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewWithRotatableFlatScaledBackground(Context context) {
		super(context);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The rotation only changes drawing; the touch area is not rotated.
		if(rotateAnimationOn){
	        //Save the current canvas
	        canvas.save();

	        //Rotate the canvas
	        float rotation = ((System.currentTimeMillis() % 2000) * 360.0f / 2000);
	        canvas.rotate(rotation, getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f);

	        //Draw using the rotated canvas
	        super.draw(canvas);

	        //Restore the old canvas
	        canvas.restore();
	        
			// Each frame schedules the next one, so the spin continues until the flag is switched
			// off.
			postInvalidate();
		}else {
			super.draw(canvas);
		}
	}
	
	// ---------------------------------------------------------------
	// GETTERS / SETTERS
	// ---------------------------------------------------------------

	public void setRotateAnimationOn(boolean rotateAnimationOn) {
		this.rotateAnimationOn = rotateAnimationOn;
		postInvalidate();
	}
	
}
