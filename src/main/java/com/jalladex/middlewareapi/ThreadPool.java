package com.jalladex.middlewareapi;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared pool running the middleware calls (they block on the network) and the tasks waiting on
 * them.
 */
public class ThreadPool<T>
{
    /**
     * A cached pool has no thread limit, so tasks that wait on other calls cannot hold those calls
     * back.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor()
    {
        return EXECUTOR;
    }

    public Future<T> schedule(Callable<T> callable)
    {
        return EXECUTOR.submit(callable);
    }
}
