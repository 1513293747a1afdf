/*
 * Generic contract for reading and replacing one nullable value.
 */
package app.holder;

import androidx.annotation.Nullable;

public interface ValueHolder<T> {
    void setValue(@Nullable T value);

    @Nullable T getValue();
}
