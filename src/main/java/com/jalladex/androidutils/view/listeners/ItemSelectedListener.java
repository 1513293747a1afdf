/*
 * Handles spinner-style item selection: it hides the soft keyboard and passes the selected item,
 * with a callback tied to its row view, to the subclass. Neither callback is final.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import identity.HasId;

import app.ui.dialog.UiHelper;

public abstract class ItemSelectedListener extends ListenerBase implements AdapterView.OnItemSelectedListener {

    protected abstract void onItemSelectedImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback);

    public ItemSelectedListener(HasId action) {
        super(action);
    }

    /**
     * A cleared selection is ignored: no subclass call and no tracking.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        UiHelper.hideKeyboard(parent.getContext(), view);
        onItemSelectedImpl(parent, view, position, id, createCallback(view));
    }
}
