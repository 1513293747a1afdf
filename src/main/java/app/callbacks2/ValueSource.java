/*
 * Declares a source that gives a value as an asynchronous Task, exposes a nullable current value
 * and accepts listeners.
 */
package app.callbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public interface ValueSource {
    @NonNull
    Task<String> observeValue();

    @Nullable
    String getCurrentValue();

    void addListener(Listener listener);

    interface Listener {

    }
}
