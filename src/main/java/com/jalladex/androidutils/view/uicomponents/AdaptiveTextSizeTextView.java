/*
 * A TextView that draws its own text at the largest whole text size that fits the width inside the
 * padding, capped at the text size the view had when it was built. The constructors record that
 * size and the text colours, then make the normal text transparent. draw lets the TextView draw as
 * usual, gets a size from computeTextSize (cached on width, height and text), and paints the text
 * itself, centred, in the FontLoader typeface.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import app.ui.dialog.FontLoader;

/**
 * A TextView which adapt his TextSize on the layout size.
 */
public class AdaptiveTextSizeTextView extends TextView {

	/**
	 * Captured before the text colour is set to transparent, so draw can still pick the colour for
	 * the current drawable state.
	 */
	private ColorStateList textColors; 
	/**
	 * The largest size computeTextSize may return, taken from the text size at construction.
	 */
	private int maxTextSize = 0; 
	
	private int lastWidth = 0;
	private int lastHeight = 0;
	/**
	 * The size last computed, returned while width, height and text are unchanged.
	 */
	private int currentTextSize = 1;
	private String lastText = null;

	public AdaptiveTextSizeTextView(Context context) {
		super(context);
		captureTextAttributes();
	}

	public AdaptiveTextSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		captureTextAttributes();
	}

	public AdaptiveTextSizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		captureTextAttributes();
	}

	/**
	 * The result is cached per size and text.
	 */
	private int computeTextSize(final int width, final int height) {
		final String text = getText().toString();
		if (lastWidth == width && lastHeight == height && text.equals(lastText)){
			return currentTextSize;
		}
		
		lastWidth = width;
		lastHeight = height;
		lastText = text;
		
		Paint textMeasure = new TextPaint();
		textMeasure.setTextSize(1);
		int followingTextSize = 1; 
		
		final Rect bounds = new Rect(0,0,0,0);
		textMeasure.getTextBounds(text, 0, text.length(), bounds);

		// The size grows by 1 until the text no longer fits the width inside the padding, or
		// maxTextSize is passed. The bounds are measured after the new size is set.
		while (followingTextSize <= maxTextSize && bounds.right < width - getPaddingLeft() - getPaddingRight()) {
			textMeasure.setTextSize(followingTextSize);
			textMeasure.getTextBounds(text, 0, text.length(), bounds);
			followingTextSize++;
		}
		// The loop increments after each measurement, so subtracting 1 gives the size measured
		// last, and one more is taken off if that size overflowed. For example, if sizes up to 14
		// fit an 100 px inner width and 15 does not: 15 is measured, the counter goes to 16 and
		// the loop stops, then 16 - 1 = 15 and 15 overflows, giving 14.
		followingTextSize = followingTextSize -1;
		if (bounds.right >= width - getPaddingLeft() - getPaddingRight()) {
			followingTextSize--;
		}
		// The result is clamped to at least 1 and at most maxTextSize.
		int futurTextSize = followingTextSize >= 1 ? followingTextSize : 1;
		futurTextSize = Math.min(futurTextSize, maxTextSize);

		currentTextSize = futurTextSize;
		return futurTextSize;
	}

	// The text is drawn in draw(), so the default text rendering is made transparent
	private void captureTextAttributes() {
		maxTextSize = (int) getTextSize();
		textColors = getTextColors();
		setTextColor(0);
	}

	@Override
	public void draw(Canvas canvas) {
		// super.draw paints the background and the now-transparent text before the visible text is
		// drawn on top.
		super.draw(canvas);

		int width = getWidth();
		int height = getHeight();
		
		int textSize = computeTextSize(width, height);
		
		final TextPaint textPaint = new TextPaint();

		textPaint.setTextSize(textSize);
		textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColors.getColorForState(getDrawableState(), Color.BLACK));
		
		final String text = getText().toString();
		final Rect bounds = new Rect(0,0,0,0);
		textPaint.setTypeface(FontLoader.getTypeface(getContext()));
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		int absTextTop = Math.abs(bounds.top);
		
		// x centres the text, then is held at least at the left padding. The min is applied last,
		// so the right padding limit wins when the text is too wide. For the baseline, bounds.top
		// is the negative height above it: with a height of 40 and a glyph top of 20, the baseline
		// is at 30, so the glyph spans 10 to 30.
		canvas.drawText(text, Math.min(Math.max((width - bounds.right)/2, getPaddingLeft()), width - bounds.right - getPaddingRight()), 
				height - (height - absTextTop)/2, textPaint);
	}
}
