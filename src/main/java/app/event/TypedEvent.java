/*
 * Pairs an event payload with its class so the type can be read without inspecting the payload.
 * The constructor rejects null for either, and toString prints both.
 */
package app.event;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public class TypedEvent<T> {

    private final Class<T> type;
    private final T payload;

    public TypedEvent(@NonNull final Class<T> type, @NonNull final T payload) {
        this.type = Preconditions.checkNotNull(type);
        this.payload = Preconditions.checkNotNull(payload);
    }

    @NonNull
    public Class<T> getType() {
        return type;
    }

    @Override
    @NonNull
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
