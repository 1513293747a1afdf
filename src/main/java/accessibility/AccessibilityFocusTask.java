package accessibility;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Runs once, shortly after it is created, on the view's thread: long enough for a page change to
 * settle before the accessibility focus is moved.
 */
public abstract class AccessibilityFocusTask implements Runnable {

	/**
	 * Half a second between creating the task and its one run.
	 */
	private static final long DELAY_MS = 500;

	/**
	 * Creating the task is enough to schedule it. It is posted once, so run is called once unless
	 * the task is posted again.
	 */
	public AccessibilityFocusTask(@NonNull View view) {
		view.postDelayed(this, DELAY_MS);
	}
}
