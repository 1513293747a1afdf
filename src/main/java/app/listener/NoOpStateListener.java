/*
 * Implements every `StateListener` callback as an empty method, so it can be used where a listener
 * is required, or extended to override only some callbacks.
 */
package app.listener;

public class NoOpStateListener implements StateListener {

    @Override
    public void onTimerMinute(long time, boolean firstMinuteOfDay) {
        // no-op
    }

    @Override
    public void onReset() {
        // no-op
    }

    @Override
    public void onRefresh() {
        // no-op
    }

    @Override
    public void onItemChanged(long id, boolean pending) {
        // no-op
    }
}
