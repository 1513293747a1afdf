/*
 * Callback whose result may be null; the static helper does nothing when the callback is null.
 */
package app.util;

import androidx.annotation.Nullable;

public abstract class ResultCallback<T> {

    public abstract void result(@Nullable T result);

    public static <D> void result(@Nullable ResultCallback<D> callback, @Nullable D result) {
        if (callback == null) {
            return;
        }
        callback.result(result);
    }

}
