package app.listener;

public class NoOpStateListener implements StateListener {

    @Override
    public void onTimerMinute(long time, boolean firstMinuteOfDay) {
        // no-op
    }

    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onStop() {
        // no-op
    }
}
