/*
 * Holds what a UI event needs to report an action to EventTracker: the view, the tracker's
 * reference for that view, a default action and a default extra number. Every execute-style method
 * ends in dispatch, which tracks the view with the values passed in or with these defaults.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import identity.HasId;
import identity.IdSource;

import app.tracking.EventTracker;

@SuppressWarnings("ResultOfMethodCallIgnored")
final public class ActionCallback {
    private final View view;
    private final IdSource source;
    private final HasId action;
    private final Long extraInt;


    public ActionCallback(@NonNull View view, HasId action, Long extraInt) {
        this.view = view;
        // The reference is taken once here, so a later change to the view's reference is not seen
        // by this callback.
        this.source = EventTracker.getRefForView(view);
        this.action = action;
        this.extraInt = extraInt;
    }

    public final void execute() {
        dispatch(this.action, null, null);
    }

    /* the same as execute(), under the names the callers use */
    public final void complete() { execute(); }
    public final void done() { execute(); }
    public final void executeDefaultAction() { execute(); }
    public final void onActionDone() { execute(); }
    public final void actionFinished() { execute(); }
    public final void onComplete() { execute(); }
    public final void run() { execute(); }
    public final void onActionCompleted() { execute(); }
    public final void actionCompleted() { execute(); }
    public final void actionComplete() { execute(); }
    public final void onActionFinished() { execute(); }

    public final void executeAction(HasId action /*can't be null*/) {
        dispatch(action, null, null);
    }

    public final void executeWithExtra(Long extraInt) {
        dispatch(this.action, null, extraInt);
    }

    public void dispatch(@NonNull HasId action_, @Nullable IdSource source_, @Nullable Long extraInt_) {
        // An extra number passed in takes priority. When it is null, the stored extraInt is used,
        // which may itself be null. For example, executeWithExtra(5L) tracks 5, while
        // executeWithExtra(null) tracks the stored value.
        EventTracker.trackView(view, this.source, action_, source_, extraInt_ != null ? extraInt_ : this.extraInt);
    }
}
