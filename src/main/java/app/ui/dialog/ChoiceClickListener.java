/*
 * Handles a tap on one multi-choice row. When the item has an action, it runs the action, sets the
 * shared flag and dismisses the dialog. In every case it then passes the item's callback and
 * tracking id to EventTracker.trackEventAt.
 */
package app.ui.dialog;

import android.view.View;

import identity.IdSource;
import app.tracking.EventTracker;

class ChoiceClickListener implements View.OnClickListener {
    final ChoiceAdapter adapter;
    final UiHelper.ChoiceItem choice;

    ChoiceClickListener(ChoiceAdapter adapter, UiHelper.ChoiceItem choice) {
        this.adapter = adapter;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        IdSource ref = EventTracker.getRefForContext(adapter.builder.activity);

        if (choice.action != null) {
            choice.action.run();  //Tracking happens independently of it.

            // Set before dismissing, so the dialog's cancel listener returns without tracking.
            adapter.selectedFlags[0] = true;
            adapter.dialog.dismiss();
        }

        EventTracker.trackEventAt(adapter.builder.activity, ref, choice.callback, choice.trackingId);
    }
}
