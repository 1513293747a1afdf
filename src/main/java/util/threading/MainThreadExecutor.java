/*
 * Single-instance Executor that posts every task to a main-looper Handler, so tasks run on the
 * main thread, queued even from it.
 */
package util.threading;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    @SuppressLint("ThreadPoolCreation") private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable task) {
        mainHandler.post(task);
    }
}
