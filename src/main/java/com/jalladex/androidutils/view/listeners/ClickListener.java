/*
 * Hands each click to the subclass with an ActionCallback built from this listener's action and
 * its optional extra number, tracked against the clicked view. onClick is final, so every click
 * takes this path.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import identity.HasId;

public abstract class ClickListener extends ListenerBase implements View.OnClickListener {

    public abstract void onClickImpl(View v, @NonNull ActionCallback callback);

    public ClickListener(@NonNull HasId action) {
        super(action);
    }
    public ClickListener(@NonNull HasId action, long extraInt) {
        super(action, extraInt);
    }

    @Override
    public final void onClick(View v) {
        onClickImpl(v, createCallback(v));
    }
}
