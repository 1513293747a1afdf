/*
 * Tracks progress values keyed by request tag in a synchronized map and shows their average in a
 * progress bar, hiding the bar's container when no values remain. putProgress, removeProgress and
 * hide change the map and then call updateProgress. That method snapshots count and sum under the
 * map's lock and posts applyProgress to the UI thread. bindViews must run after the activity's
 * content view is set; until then applyProgress does nothing.
 */
package com.jalladex.view;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.mcgill.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MainProgressController {
	private final Activity activity;
	private final Map<Integer, Integer> progressMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());

	private View progressContainer;
	private ProgressBar progressBar;

	public MainProgressController(Activity activity) {
		this.activity = activity;
	}

	private void updateProgress() {
		final int count;
		final int sum;
		// Iterating a synchronized map's values needs an explicit lock on the map, and taking
		// count and sum in one block keeps them consistent.
		synchronized (progressMap) {
			count = progressMap.size();
			int intermediateSum = 0;
			for (Integer p : progressMap.values()) {
				intermediateSum += p;
			}
			sum = intermediateSum;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyProgress(count, sum);
			}
		});
	}

	private void applyProgress(int count, int sum) {
		if (progressContainer != null && progressBar != null) {
			if (count == 0) {
				if (progressContainer.getVisibility() != View.GONE) {
					progressContainer.setVisibility(View.GONE);
				}
			} else {
				if (progressContainer.getVisibility() != View.VISIBLE) {
					progressContainer.setVisibility(View.VISIBLE);
				}

				// the bar shows the average of all tracked progress values
				int p = sum / count;
				// For tags at 30 and 45, the sum 75 over the count 2 gives 37 by integer division.
				progressBar.setProgress(p);
			}
		}
	}

	/** Drops every tracked progress value, which hides the bar. */
	public void hide() {
		progressMap.clear();
		updateProgress();
	}

	public void removeProgress(int requestUniqueTag) {
		progressMap.remove(requestUniqueTag);
		updateProgress();
	}

	void bindViews() {
		progressContainer = activity.findViewById(R.id.main_progressbar_container);
		progressBar = activity.findViewById(R.id.main_progressbar);
	}

	public void putProgress(int requestUniqueTag, int progress) {
		progressMap.put(requestUniqueTag, progress);
		updateProgress();
	}
}
