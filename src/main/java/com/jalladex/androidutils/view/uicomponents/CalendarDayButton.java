/*
 * A calendar day cell drawn by hand: its label centred, a filled circle in the text colour behind
 * it when selected with the label then white, and up to seven small dots for its events in a row
 * at three quarters of its height. All state is kept in fields. Only setSelectedState calls
 * invalidate, so the other setters take effect at the next redraw.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.dialog.UiHelper;
import drawable.RippleBackgroundDrawable;

public class CalendarDayButton extends View {
	
	private boolean selected = false;
	private int textColor;
	private int eventCount = 0;
	
	private float circleInset;
	private String text = "";
	
	public CalendarDayButton(final Context context) {
		super(context);
		this.initView(context);
	}
	
	public CalendarDayButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	
	public CalendarDayButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}
	
	private void initView(final Context context) {
		setPadding(0, 0, 0, 0);
		
		final RippleBackgroundDrawable rippleBackgroundDrawable = RippleBackgroundDrawable.createWithoutColor(this, false);
		rippleBackgroundDrawable.setRippleAlpha(0.6f);
		rippleBackgroundDrawable.setStartRadius(0);
		rippleBackgroundDrawable.setEndRadius(48);
		
		this.circleInset = UiHelper.dpToPx(context, 2);

	}
	
	@Override
	public void draw(final Canvas canvas) {

		final Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		// -1 means no colour to restore; the text colour is set to white while drawing and put
		// back afterwards. As an ARGB int, -1 is opaque white, so a white text colour skips the
		// restore but is already white.
		int saveColor = -1;
			
		if (selected) {
			saveColor = getTextColor();
			paint.setColor(saveColor);
			final float half = width / 2.0f;
			final float halfHeight = height / 2.0f;
			// The circle's radius is half the shorter side minus a 2 dp inset, so it stays inside
			// the cell.
			canvas.drawCircle(half, halfHeight, Math.min(half, halfHeight)-circleInset, paint);
			setTextColor(Color.WHITE);
			paint.setColor(Color.WHITE);
		}else {
			paint.setColor(getTextColor());
		}
		
		// Integer division, so a height of 50 gives a text size of 16.
		final float textSize = height/3;
		paint.setTextSize(textSize);
		
		final Rect bounds = new Rect(0, 0, 0, 0);
		paint.getTextBounds(text, 0, text.length(), bounds);
		
		final int absWidth = Math.abs(bounds.right - bounds.left);
		final int absHeight = Math.abs(bounds.bottom - bounds.top);
		final int offsetLeft = (width - absWidth) / 2;
		// Sets the baseline so the glyph box is vertically centred. For example, a height of 48
		// and a glyph height of 16 give a baseline at 40, so the glyph spans 24 to 40.
		final int offsetTop = height -  (height-absHeight)/2;

		canvas.drawText(text, offsetLeft, offsetTop, paint);
		
		if (saveColor != -1) {
			setTextColor(saveColor);
		}
		
		final float dayEventsIndicatorDotY = height * 3/4;

		final float dayEventIndicatorRadius = UiHelper.dpToPx(getContext(), 1f);
		final float dayEventIndicatorMargin = UiHelper.dpToPx(getContext(), 1f);
		final int eventSignCountMax = 7;
		// Counts above seven draw seven dots, and zero or negative counts draw none.
		final int eventSignCount = Math.min(eventSignCountMax, eventCount);

		float x = width / 2;
		// Shifts left by half the row so the dots are centred. For example, three dots with a 2 px
		// radius and a 2 px margin are 6 px apart, and in a 60 px cell they sit at 24, 30 and 36.
		// They use the current paint, so they are white when the cell is selected.
		x -= ((eventSignCount - 1) / 2.0f) * (dayEventIndicatorMargin + dayEventIndicatorRadius * 2);
		final int startX = (int) x;
		
		for (int i = 0; i < eventSignCount; i++) {
			canvas.drawCircle((int) (startX + i * (dayEventIndicatorMargin + dayEventIndicatorRadius * 2)), dayEventsIndicatorDotY, dayEventIndicatorRadius, paint);
		}
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public void setEventCount(final int count) {
		this.eventCount = count;
	}
	
	public void setSelectedState(final boolean selected) {
		this.selected = selected;
		invalidate();
	}
	
	/**
	 * Null becomes an empty string, so draw can always measure the text.
	 */
	public void setText(@Nullable final String text) {
		this.text = text;
		if (this.text == null) {
			this.text = "";
		}
	}

	public void setTextColor(final int textColor) {
		this.textColor = textColor;
	}
}
