package app.listener;

/**
 * Callback set for a periodic timer and start/stop events; the minute flag tells receivers when a
 * new day begins.
 */
public interface StateListener {
    void onTimerMinute(long time, boolean firstMinuteOfDay);
    void onStart();
    void onStop();
}
