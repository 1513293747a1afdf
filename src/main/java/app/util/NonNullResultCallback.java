/*
 * Callback for a non-null result; the static helper delivers the result only when a callback is
 * given.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NonNullResultCallback<T> {

    public abstract void result(@NonNull T result);

    public static <D> void result(@Nullable NonNullResultCallback<D> callback, @NonNull D result) {
        if (callback == null) {
            return;
        }
        callback.result(result);
    }

}
