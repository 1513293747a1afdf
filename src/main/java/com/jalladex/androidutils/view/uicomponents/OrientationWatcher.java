/*
 * Reports changes between portrait and any other orientation of the view's configuration to a
 * subclass hook. The constructor stores the starting value, then a global layout listener rechecks
 * it after each layout pass.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

/**
 * Notifies subclasses whenever the screen orientation seen by the given view changes.
 */
public abstract class OrientationWatcher {

	private boolean portrait;

	public OrientationWatcher(@NonNull final View view) {
		portrait = view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				boolean isPortrait = view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				// Layout passes are frequent, so only a pass whose orientation differs from the
				// stored one calls the hook.
				if (portrait == isPortrait) {
					return;
				}

				portrait = isPortrait;

				onOrientationChanged(isPortrait);
			}
		});
	}

	protected abstract void onOrientationChanged(boolean isPortrait);
}
