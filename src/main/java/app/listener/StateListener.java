package app.listener;

/**
 * Callback set for a periodic timer and the schedule's events: a reload (reset), a download state
 * change (refresh) and a pending edit of one item; the minute flag tells receivers when a new day
 * begins.
 */
public interface StateListener {
    void onTimerMinute(long time, boolean firstMinuteOfDay);
    void onReset();
    void onRefresh();
    void onItemChanged(long id, boolean pending);
}
