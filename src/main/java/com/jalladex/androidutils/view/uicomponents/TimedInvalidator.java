/*
 * Keeps requesting redraws of a view for about half a second: start() records the time and
 * invalidates, and each later tick() invalidates again while active.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.view.View;

import androidx.annotation.NonNull;

/** Allows to invalidate view for a short period of time. */
class TimedInvalidator {

	private boolean active = false;
	private long startTime;

	void start(@NonNull View viewToInvalidate) {
		startTime = System.currentTimeMillis();
		active = true;
		viewToInvalidate.postInvalidate();
	}

	void tick(@NonNull View viewToInvalidate) {
		if (!active) {
			return;
		}

		viewToInvalidate.postInvalidate();

		long currentTime = System.currentTimeMillis();
		// The tick that passes 500 ms still posts one last invalidate.
		if (this.startTime + 500 < currentTime)
			active = false;
	}
}
