/*
 * Handles adapter item long clicks: it hides the soft keyboard, then passes the item and a row
 * callback to the subclass. Unlike the click listener, onItemLongClick is not final, so an
 * override can bypass both steps.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import identity.HasId;

import app.ui.dialog.UiHelper;

public abstract class ItemLongClickListener extends ListenerBase implements AdapterView.OnItemLongClickListener {

    protected abstract boolean onItemLongClickImpl(AdapterView<?> parent, View view, int i, long l, @NonNull ActionCallback callback);

    public ItemLongClickListener(HasId action) {
        super(action);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        UiHelper.hideKeyboard(parent.getContext(), view);
        // The subclass result goes straight back to AdapterView, where true means the long click
        // was consumed.
        return onItemLongClickImpl(parent, view, position, id, createCallback(view));
    }
}
