/*
 * Text view that paints a rounded rectangle under its text, switching text colour and fill between
 * an active and an inactive pair. draw() picks the pair from tagColorActive, fills the full view
 * bounds with 4dp corners, then lets TextView draw on top; the two setters store a value and
 * invalidate.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import app.ui.dialog.ColorResIds;
import app.ui.dialog.UiHelper;
import drawable.RippleBackgroundDrawable;

/**
 * Displays a text with a high-round corner rectangle background (like a Tag)
 * Active / inactive states can be defined.
 */
public class TagTextView extends TextView {

	private boolean tagColorActive = false;
	private int backgroundColor;
	private int activeTextColor;
	private int inactiveTextColor;
	/**
	 * Stays 0, fully transparent, until setTagSelectedColor is called, so the active state shows
	 * no fill before then.
	 */
	private int selectedBackgroundColor;
	private float cornerRadius;
	

	public TagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TagTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		backgroundColor = UiHelper.resolveColor(getContext(), ColorResIds.tagBackground);
		activeTextColor = UiHelper.resolveColor(getContext(), ColorResIds.tagActiveText);
		inactiveTextColor = UiHelper.resolveColor(getContext(), ColorResIds.tagInactiveText);
		
		cornerRadius = UiHelper.dpToPx(getContext(), 4.0F);
		RippleBackgroundDrawable.attachDefault(this);
	}
	
	@Override
	public void draw (Canvas canvas){
		Paint paint = new Paint();
		int color;
		if(tagColorActive){
			// Text colour is applied before super.draw so this frame's text already uses the
			// state's colour.
			setTextColor(activeTextColor);
			color = selectedBackgroundColor;
		}else{
			setTextColor(inactiveTextColor);
			color = backgroundColor;
		}
		paint.setColor(color);
		
		// Uses the full view size, so the fill also covers the padding.
		RectF rectf = new RectF(0, 0 ,this.getWidth(),this.getHeight());
		canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
		
		super.draw(canvas);
	}
	
	/**
	 * Sets whether the tag colors should be active or inactive.
	 */
	public void setTagColorActive(boolean active) {
		tagColorActive = active;
		invalidate();
	}
	
	public void setTagSelectedColor(int color){
		selectedBackgroundColor = color;
		invalidate();
	}
	
}
