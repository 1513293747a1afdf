/*
 * Frame layout whose drawing is clipped to rounded corners of 4 dp.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.UiHelper;

public class RERoundedFrameLayout extends FrameLayout {

	public RERoundedFrameLayout(@NonNull final Context context) {
		super(context);
		// Clears the skip-draw flag that view groups set by default, so the framework calls the
		// overridden draw instead of only drawing children.
		setWillNotDraw(false);
	}

	public RERoundedFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public RERoundedFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
	}

	@Override
	public void draw(final Canvas canvas) {
		// The clip is set before super.draw so background, content and children are all drawn
		// inside it.
		UiHelper.clipRoundedRect(getContext(), canvas, UiHelper.dpToPx(getContext(), 8*0.5f));
		super.draw(canvas);
	}
}
