/*
 * Shared state for the listener family: a required action and an optional extra number. Both are
 * copied into each ActionCallback when it is created. The class is package-private, so only
 * listeners in this package extend it.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import identity.HasId;

abstract class ListenerBase {


    @NonNull  final HasId action;
    /**
     * Not final, because CheckedChangeListener overwrites it on each event.
     */
    @Nullable Long extraInt; //nullable

    ListenerBase(@NonNull HasId action) {
        this(action, null);
    }

    ListenerBase(@NonNull HasId action, @Nullable Long extraInt ) {
        this.action = action;
        this.extraInt = extraInt;
    }

    @NonNull
    final ActionCallback createCallback(View view) {
        // The current extraInt value is copied into the callback, so later changes to the field
        // don't reach callbacks already created.
        return new ActionCallback(view, action, extraInt);
    }
}
