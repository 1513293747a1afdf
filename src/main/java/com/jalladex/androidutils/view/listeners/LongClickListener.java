/*
 * Hands each long click to the subclass with a callback for the pressed view. The subclass result
 * is returned, so the subclass decides whether the long click is consumed.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import identity.HasId;

public abstract class LongClickListener extends ListenerBase implements View.OnLongClickListener {

    public abstract boolean onLongClickImpl(View v, ActionCallback callback);

    public LongClickListener(HasId action) {
        super(action);
    }


    @Override
    public final boolean onLongClick(View v) {
        return onLongClickImpl(v, createCallback(v));
    }
}
