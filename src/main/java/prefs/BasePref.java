/*
 * Holds a single persisted preference. The constructor loads the stored value once through the
 * subclass's load and caches it. getValue returns only that cache, and setValue replaces the cache
 * and then writes it through store.
 */
package prefs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BasePref<T> {
    @NonNull
    private final Context context;
    private final String prefsName;
    private final String key;

    @Nullable
    private T value;

    protected BasePref(@NonNull Context context, String prefsName, String key, T defaultValue) {
        this.context = context;
        this.prefsName = prefsName;
        this.key = key;
        // load runs from this base constructor, before any subclass constructor body, so a
        // subclass's load must not depend on its own fields.
        value = load(context, prefsName, key, defaultValue);
    }

    @Nullable
    public T getValue() {
        return value;
    }

    protected abstract T load(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, @Nullable T defaultValue);

    public void setValue(@Nullable T value) {
        this.value = value;

        store(context, prefsName, key, value);
    }

    protected abstract void store(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, @Nullable T value);
}
