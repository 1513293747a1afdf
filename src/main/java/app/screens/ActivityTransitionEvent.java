package app.screens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import identity.HasId;
import identity.IdSource;

/**
 * One analytics record: the user went from a source screen, through an action, to a destination
 * screen (null means the same screen), with an optional extra number.
 */
public final class ActivityTransitionEvent {
    @NonNull public final IdSource source;
    @NonNull public final HasId action;
    @Nullable public final IdSource destination;
    @Nullable public final Long extra;

    /**
     * The fields are final, so build a new event rather than change one. extra is boxed so that it
     * can be absent.
     */
    public ActivityTransitionEvent(@NonNull IdSource source, @NonNull HasId action, @Nullable IdSource destination, @Nullable Long extra) {
        this.source = source;
        this.action = action;
        this.destination = destination;
        this.extra = extra;
    }
}
