/*
 * Handles adapter item clicks: it hides the soft keyboard, then passes the item to the subclass
 * along with a callback tied to the clicked row view. onItemClick is final, so subclasses can't
 * skip either step.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import identity.HasId;

import app.ui.dialog.UiHelper;

public abstract class ItemClickListener extends ListenerBase implements AdapterView.OnItemClickListener {

    protected abstract void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback);

    public ItemClickListener(HasId action) {
        super(action);
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden before the subclass handler runs, so the handler never has to do
        // it.
        UiHelper.hideKeyboard(parent.getContext(), view);
        onItemClickImpl(parent, view, position, id, createCallback(view));
    }
}
