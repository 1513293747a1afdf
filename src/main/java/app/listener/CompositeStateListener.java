package app.listener;

import app.util.SynchronizedUniqueList;

/**
 * Fans each event out to every registered listener in the order getItems returns them; the
 * inherited list keeps entries unique, so one listener is never notified twice per event.
 */
public class CompositeStateListener extends SynchronizedUniqueList<StateListener> implements StateListener {

    @Override
    public void onTimerMinute(long time, boolean firstMinuteOfDay) {
        // An exception from one listener stops delivery to the ones after it.
        for (StateListener listener : getItems()) {
            listener.onTimerMinute(time, firstMinuteOfDay);
        }
    }

    @Override
    public void onStart() {
        for (StateListener listener : getItems()) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (StateListener listener : getItems()) {
            listener.onStop();
        }
    }
}
