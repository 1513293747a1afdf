/*
 * Forwards an exception to the thread's uncaught-exception pre-handler, only on API levels 26 and
 * 27. It finds the static Thread method getUncaughtExceptionPreHandler by reflection on first use
 * and caches the result in a volatile field that each handleException call reads.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import n9.ExceptionHandler;

import v8.AbstractExceptionHandler;
import v8.ExceptionContext;

public final class PreHandlerExceptionHandler extends AbstractExceptionHandler implements ExceptionHandler {

    /**
     * Holds this object as a marker meaning the lookup has not run yet. Afterwards it holds the
     * found Method or null, so a failed lookup is also cached and never retried. Concurrent first
     * calls may each run the lookup, and the last write is kept.
     */
    private volatile Object _preHandler = this;

    public PreHandlerExceptionHandler() {
        super(ExceptionHandler.KEY);
    }

    private Method findPreHandler() {
        final Object localPreHandler = _preHandler;
        if (localPreHandler != this)
            //noinspection ConstantConditions
            return (Method) localPreHandler;

        Method preHandler = null;
        try {
            Method method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            final int modifiers = method.getModifiers();
            // The method is kept only if it is public and static, because handleException invokes
            // it with a null receiver.
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers))
                preHandler = method;
        }
        catch (Throwable ignored) {
            /* ignore */
        }

        _preHandler = preHandler;
        return preHandler;
    }

    @Override
    public void handleException(final ExceptionContext context, final Throwable e) throws IllegalAccessException, InvocationTargetException {
        // forwards the exception to the thread's pre-handler on API 26-27
        if (26 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 28) {
            final Method preHandler = findPreHandler();
            // A null result, or one that is not an UncaughtExceptionHandler, means nothing is
            // forwarded. Errors thrown by invoke propagate as declared.
            final Object handler = preHandler != null ? preHandler.invoke(null) : null;
            final Thread.UncaughtExceptionHandler eh = handler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) handler : null;
            if (eh != null)
                eh.uncaughtException(Thread.currentThread(), e);
        }
    }
}
