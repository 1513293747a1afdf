/*
 * Passes check changes on a compound button to a subclass handler, together with a tracking
 * callback that records the new state as the extra number.
 */
package com.jalladex.androidutils.view.listeners;

import android.widget.CompoundButton;

import identity.HasId;

public abstract class CheckedChangeListener extends ListenerBase implements CompoundButton.OnCheckedChangeListener {

    protected abstract void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback);

    public CheckedChangeListener(HasId action) {
        super(action);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // This must run before createCallback, which copies the field: checked gives 1 and
        // unchecked gives 0. The value also stays in the listener after the event.
        this.extraInt = isChecked ? 1l : 0l;
        onCheckedChangedImpl(compoundButton, isChecked, createCallback(compoundButton));
    }
}
