/*
 * Forwards each `StateListener` callback to every listener held in its synchronized unique list.
 * It can be registered wherever one listener is expected.
 */
package app.listener;

import app.util.SynchronizedUniqueList;

public class CompositeStateListener extends SynchronizedUniqueList<StateListener> implements StateListener {

    @Override
    public void onTimerMinute(long time, boolean firstMinuteOfDay) {
        // Listeners are called one after another in the order `getItems` returns them, with the
        // same arguments.
        for (StateListener listener : getItems()) {
            listener.onTimerMinute(time, firstMinuteOfDay);
        }
    }

    @Override
    public void onReset() {
        for (StateListener listener : getItems()) {
            listener.onReset();
        }
    }

    @Override
    public void onRefresh() {
        for (StateListener listener : getItems()) {
            listener.onRefresh();
        }
    }

    @Override
    public void onItemChanged(long id, boolean pending) {
        for (StateListener listener : getItems()) {
            listener.onItemChanged(id, pending);
        }
    }
}
