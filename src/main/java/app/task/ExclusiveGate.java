package app.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A critical section variation that cannot block: tryAcquire returns false instead of waiting when the gate
 * is busy, and records that a rerun was requested.
 *
 * Tasks passed to tryAcquireWith run on a later release: on the first release after a successful acquire,
 * or, if the gate was busy, on the release after that. release returns whether a rerun was requested while busy.
 */
public class ExclusiveGate {
	/**
	 * Read without synchronization in isBusy, so that answer may be stale.
	 */
	private boolean busy = false;
	private boolean rerunRequested = false;
	@NonNull private final List<Runnable> startTasks = new ArrayList<>();
	@NonNull private final List<Runnable> queuedTasks = new ArrayList<>();

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Start tasks run on the releasing thread while this lock is held; a task that calls back into
	 * the gate re-enters the same lock.
	 */
	public synchronized boolean release() {
		busy = false;
		boolean localRerun = rerunRequested;
		rerunRequested = false;

		List<Runnable> copy = new ArrayList<>(startTasks);
		startTasks.clear();
		// Tasks queued while busy move up to run on the next release, not this one.
		startTasks.addAll(queuedTasks);
		queuedTasks.clear();
		for (Runnable r : copy)
			r.run();

		return localRerun;
	}

	public synchronized boolean tryAcquire() {
		return tryAcquireWith(null);
	}

	public synchronized boolean tryAcquireWith(@Nullable Runnable r) {
		if (busy) {
			rerunRequested = true;
			if (r != null)
				queuedTasks.add(r);
			return false;
		} else {
			busy = true;
			if (r != null)
				startTasks.add(0, r);
			return true;
		}
	}
}
