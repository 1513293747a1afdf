/*
 * Replaces the check box's own drawing with a filled circle and its text centred across it, with
 * colors chosen by the checked state. When checked, the circle uses the branding color and the
 * text uses the checked text color; when unchecked, both use the unchecked colors, and the text
 * uses the loaded typeface. Every constructor zeroes the padding.
 */
package com.jalladex.androidutils.view.uicomponents.togglebutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.CheckBox;

import app.branding.BrandingColorStore;
import app.ui.dialog.ColorResIds;
import app.ui.dialog.FontLoader;
import app.ui.dialog.UiHelper;

/**
 * Doesn't support any states - just implements the state.isChecked().
 * isInEditMode not supported.
 */
public class OneLetterToggleButton extends CheckBox {

	// [---- Initialization code ----

	public OneLetterToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);		
		resetPadding();
	}
	
	public OneLetterToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);		
		resetPadding();
	}

	public OneLetterToggleButton(Context context) {
		super(context);
		resetPadding();
	}
	
	
	private void resetPadding(){
		this.setPadding(0, 0, 0, 0);		
	}

	// ---- Initialization code ----]

	
	
	@SuppressLint("MissingSuperCall") 
	@Override
    public void draw(Canvas canvas){        

	    // Colors and the typeface are looked up again on each draw rather than kept in fields.
	    int textColor1 			= UiHelper.resolveColor(getContext(), ColorResIds.checkedText);
	    int textColor2 			= UiHelper.resolveColor(getContext(), ColorResIds.uncheckedText);
	    int backgroundColor1 	= BrandingColorStore.getUiBrandingColor(getContext());
	    int backgroundColor2 	= UiHelper.resolveColor(getContext(), ColorResIds.uncheckedBackground);

	    Paint mPaint = new TextPaint();
	    mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    mPaint.setTypeface(FontLoader.getTypeface(getContext()));

	    if(isChecked()){
	    	mPaint.setColor(backgroundColor1);
	    } else {
	    	mPaint.setColor(backgroundColor2);
	    }
	    // The radius is half the shorter side, so a 120 x 80 view gets a circle of radius 40 that
	    // touches its top and bottom.
	    canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, Math.min(this.getWidth(), this.getHeight())/2, mPaint);

	    if(isChecked()){
	    	mPaint.setColor(textColor1);
	    } else {
	    	mPaint.setColor(textColor2);
	    }
	    
	    String text 	= this.getText().toString();
	    // Text size and baseline both scale with height: a 90 px tall view gets size 30 and a
	    // baseline at 60, two thirds of the way down.
	    int textSize 	= this.getHeight()/3;
	    mPaint.setTextSize(textSize);
	    int actualTextWidth = (int)mPaint.measureText(text);
	    
	    // Horizontal centring uses the measured width of the text at the size just set, so text
	    // wider than the view gets a negative x and is clipped on both sides.
	    int x = (this.getWidth() - actualTextWidth)/2;
	    int y = this.getHeight() - this.getHeight()/3; 	// baseline position based on the view height
	    canvas.drawText(text, x, y, mPaint);
	}

}
