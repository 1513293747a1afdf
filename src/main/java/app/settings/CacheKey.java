/*
 * Wraps a non-null key of type T and creates the SettingCache that loads integer values for keys
 * like it.
 */
package app.settings;

import androidx.annotation.NonNull;

public abstract class CacheKey<T> {
    @NonNull
    public final T key;

    public CacheKey(@NonNull T key) {
        this.key = key;
    }

    @NonNull
    protected abstract SettingCache<? extends CacheKey<T>> createProvider();
}
