package com.jalladex.androidutils.view.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose multi-line content can scroll inside a scrolling page.
 */
public class REEditText extends AppCompatEditText {

	public REEditText(final Context context) {
		super(context);
	}

	public REEditText(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
	}

	public REEditText(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Lets a drag on the field scroll its own lines: while the text can scroll, the parents are
	 * asked not to take the gesture, until the finger lifts.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void configureTouchScroll() {
		setVerticalScrollBarEnabled(true);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a field whose text overflows claims the gesture. A field that fits leaves
				// scrolling to its parents.
				if (canScrollVertically(1) || canScrollVertically(-1)) {
					final boolean released = (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL);
					// Up or cancel hands interception back, and every other action keeps the
					// parents from taking the drag.
					v.getParent().requestDisallowInterceptTouchEvent(!released);
				}
				// False lets the field still handle the touch itself, for the cursor, selection
				// and its own scrolling.
				return false;
			}
		});
	}

	/**
	 * The current text, or "" when there is none.
	 */
	@NonNull
	public String getTextAsString() {
		final CharSequence text = getText();
		return text == null ? "" : text.toString();
	}
}
