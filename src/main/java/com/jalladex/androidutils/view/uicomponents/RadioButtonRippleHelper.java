package com.jalladex.androidutils.view.uicomponents;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.branding.BrandingColorStore;

/**
 * Check-state ripple of an RERadioButton: when the checked state changes on a laid-out button, a
 * branding-colored circle grows around the radio mark and fades out. The circle is the button's
 * foreground while it runs, never its background.
 */
class RadioButtonRippleHelper {

	private static final long DURATION_MS = 300;

	/**
	 * Start of the running ripple, or -1 when none runs.
	 */
	private long startTime = -1;
	/**
	 * Starts false, so a button first seen checked counts as a change.
	 */
	private boolean lastChecked = false;
	private final GradientDrawable circle = new GradientDrawable();

	RadioButtonRippleHelper() {
		circle.setShape(GradientDrawable.OVAL);
	}

	/**
	 * Starts a ripple when the checked state differs from the last one seen; a button not laid out
	 * yet only records the state.
	 */
	void updateState(@NonNull final RERadioButton button) {
		final boolean checked = button.isChecked();
		if (checked == lastChecked) {
			return;
		}
		lastChecked = checked;
		// Before layout only the state is recorded, so a button that is shown already checked does
		// not animate.
		if (button.isLaidOut()) {
			startTime = SystemClock.uptimeMillis();
			circle.setColor(BrandingColorStore.getUiBrandingColor(button.getContext()));
			button.invalidate();
		}
	}

	/**
	 * Called after the button has drawn itself: sets the circle's size and alpha for this frame
	 * and asks for the next frame until the ripple has run its course.
	 */
	void drawRipple(@NonNull final RERadioButton button) {
		if (startTime < 0) {
			return;
		}
		// For example, 150 ms in gives 0.5: a radius of 0.75 mark widths and an alpha of 38.
		final float progress = (SystemClock.uptimeMillis() - startTime) / (float) DURATION_MS;
		if (progress >= 1) {
			startTime = -1;
			// Ending clears the foreground and stops asking for frames.
			button.setForeground(null);
			return;
		}
		final Drawable mark = button.getButtonDrawable();
		// Without a mark, the height is used as its width.
		final int markWidth = mark == null ? button.getHeight() : mark.getIntrinsicWidth();
		final int centerX = markWidth / 2;
		final int centerY = button.getHeight() / 2;
		// grows from half to the full mark width while fading from 30% to nothing
		final int radius = (int) (markWidth * (0.5f + 0.5f * progress));
		circle.setBounds(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		circle.setAlpha((int) (77 * (1 - progress)));
		// Set once per ripple. Later frames only change the bounds and alpha.
		if (button.getForeground() != circle) {
			button.setForeground(circle);
		}
		button.postInvalidateOnAnimation();
	}
}
