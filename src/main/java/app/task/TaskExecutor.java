package app.task;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple executor for tasks that takes care of shutting down when asked to. The tasks
 * are scheduled immediately and then executed in no particular order (threads can be
 * race-conditioned against each other).
 */
public class TaskExecutor {
	private final ScheduledThreadPoolExecutor executor;
	private final Object lock = new Object();
	private boolean closed = false;

	private static final class NamedThread extends Thread {
		NamedThread(Runnable run, String name) {
			super(run, name);
		}
	}

	public TaskExecutor(final String namePrefix) {
		// Threads are named "(n)" followed by the prefix, with n counting from 1 for each
		// executor.
		ThreadFactory threadFactory = new ThreadFactory() {
			private final AtomicInteger my_thread_uid = new AtomicInteger(0);
			@Override
			public Thread newThread(Runnable r) {
				return new NamedThread(r, "(" + my_thread_uid.incrementAndGet() + ")" + namePrefix);
			}
		};
		// Five core threads; with a zero delay every task is eligible at once, so up to five run
		// in parallel.
		executor = new ScheduledThreadPoolExecutor(5, threadFactory);
		executor.prestartCoreThread();
	}

	/**
	 * Keeps a failing task from ending a pool thread or reaching the executor.
	 */
	private static void runSafely(Runnable task) {
		try {
			task.run();
		} catch (Throwable t) {
			// Never let an exception out of this method.
			t.printStackTrace();
		}
	}

	/**
	 * Stops accepting tasks, shuts the executor down and waits up to 60 seconds for termination before returning.
	 */
	public void shutdown() {
		// Mark as closed first so that no new task is accepted.
		synchronized (lock) {
			// Set under the same lock as execute, so no schedule call can slip in after this and
			// hit the shut-down executor.
			closed = true;
		}
		try {
			// Tasks already scheduled still run; the wait is bounded and a timeout is not
			// reported.
			executor.shutdown();
			// Wait for shutdown to complete
			executor.awaitTermination(60, TimeUnit.SECONDS);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void execute(final Runnable task) {
		// Fast path: already closed, return without locking.
		if (closed)
			return;

		// Slow path: synchronize with shutdown.
		synchronized (lock) {
			// When shutting down, do not accept any new task.
			if (closed)
				return;

			// Send tasks to pool.
			executor.schedule(new Runnable() {
				@Override
				public void run() {
					runSafely(task);
				}
			}, 0, TimeUnit.SECONDS); // no delay
		}
	}

}
