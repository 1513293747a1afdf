/*
 * Runs posted tasks one at a time on a single worker thread that the constructor creates and
 * starts. Each entry pairs a task with an optional cancel action. Priority entries are always
 * taken before ordinary ones, and each list keeps its posting order. After stop, queued entries
 * run only their cancel action, later posts run their cancel on a new detached thread, and the
 * worker exits once both lists are empty.
 */
package app.task;

import androidx.annotation.Nullable;

import app.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

public final class SerialTaskQueue {
	private final Thread thread;
	private final String name;
	private final Object queueLock = new Object();
	private final List<Pair<Runnable,Runnable>> queue = new ArrayList<>();
	private final List<Pair<Runnable,Runnable>> priorityQueue = new ArrayList<>();
	private boolean stopped = false;

	public SerialTaskQueue(String busynessName) {
		name = busynessName;
		Thread newThread = new Thread(busynessName) {
			@Override
			public void run() {
				while (runNext()); // push aggressively.
			}
		};
		thread = newThread;
		newThread.start();
	}

	private boolean runNext() {
		Pair<Runnable,Runnable> nextPairRunnable;
		synchronized(queueLock) {
			// The loop also covers spurious wakeups; an interrupt is only printed and the wait
			// resumes.
			while (queue.isEmpty() && priorityQueue.isEmpty()) {
				try {
					queueLock.wait();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			if (priorityQueue.isEmpty()) {
				nextPairRunnable = queue.remove(0);
			} else {
				nextPairRunnable = priorityQueue.remove(0);
			}
		}
		// run() must never happen inside of our locker:
		try {
			if (stopped) {
				// stopped: cancel pending.
				Runnable cancel = nextPairRunnable.getSecond();
				if (cancel != null)
					cancel.run();
			} else {
				Runnable r = nextPairRunnable.getFirst();
				if (r != null)
					r.run();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		synchronized(queueLock) {
			// False only once stopped with both lists empty, which ends the worker loop.
			return !stopped || !queue.isEmpty() || !priorityQueue.isEmpty();
		}
	}

	private void runDetached(Runnable r) {
		if (r == null)
			return;
		new Thread(name + " createdForCancelThread") {
			@Override
			public void run() {
				r.run();
			}
		}.start();
	}

	public final boolean isCurrentThread() {
		return Thread.currentThread().equals(thread);
	}

	public final void stop() {
		postPriority(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker ahead of ordinary entries, so everything still queued behind
				// it gets only its cancel action.
				stopped = true;
			}
		});
		// The marker posted by drainAndWait sits behind all earlier entries, so stop returns only
		// after each of them has been run or cancelled.
		drainAndWait();
	}

	public final void runNowOrPost(@Nullable Runnable r) {
		if (r == null)
			return;
		if (isCurrentThread()) {
			r.run();
		} else {
			post(r);
		}
	}

	public final void postPriority(Runnable nextRunnable) {
		postPriorityWithCancel(nextRunnable, null);
	}

	public final void postPriorityWithCancel(Runnable nextRunnable, Runnable cancelOnTeardown) {
		boolean stop;
		synchronized(queueLock) {
			stop = stopped;
			if (stop) {
				runDetached(cancelOnTeardown);
			} else {
				priorityQueue.add(new Pair<>(nextRunnable, cancelOnTeardown));
				queueLock.notifyAll();
			}
		}
	}

	public final void post(Runnable nextRunnable) {
		postWithCancel(nextRunnable, null);
	}

	public final void postWithCancel(Runnable nextRunnable, Runnable cancelOnTeardown) {
		synchronized(queueLock) {
			if (stopped) {
				runDetached(cancelOnTeardown);
			} else {
				queue.add(new Pair<>(nextRunnable, cancelOnTeardown));
				queueLock.notifyAll();
			}
		}
	}

	public final void runAndWait(Runnable r) {
		final Object laundryRoom = new Object();
		// The caller holds this monitor while posting and gives it up only inside wait, so the
		// worker cannot notify before the caller is waiting. It must not be called from the
		// queue's own thread, which would then wait on itself. The cancel action also notifies, so
		// the caller is woken if the queue has stopped.
		synchronized(laundryRoom) {
			postWithCancel(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						synchronized (laundryRoom) {
							laundryRoom.notifyAll();
						}
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					synchronized (laundryRoom) {
						laundryRoom.notifyAll();
					}
				}
			});
			try {
				laundryRoom.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public final void drainAndWait() {
		final Object laundryRoom = new Object();
		synchronized(laundryRoom) {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					synchronized(laundryRoom) {
						laundryRoom.notifyAll();
					}
				}
			};
			// Using one action as both task and cancel wakes the caller whether the queue is still
			// running or already stopped.
			postWithCancel(action, action);
			try {
				laundryRoom.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
