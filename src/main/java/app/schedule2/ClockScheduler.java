package app.schedule2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.schedule.ScheduleHost;

import java.util.Calendar;

/**
 * Schedule clock: tells the schedule listeners the time at the start of every minute, flagging
 * the first minute of a day
 */
public class ClockScheduler extends ScheduleBase
{
    /** Main-thread handler the ticks are posted to */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());

    @NonNull
    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            Calendar now = Calendar.getInstance();
            boolean firstMinuteOfDay = now.get(Calendar.HOUR_OF_DAY) == 0 && now.get(Calendar.MINUTE) == 0;
            owner.getScheduleListeners().onTimerMinute(now.getTimeInMillis(), firstMinuteOfDay);
            scheduleNextTick();
        }
    };

    /** Constructor; the clock runs from here on, until stop */
    public ClockScheduler(
            @NonNull ScheduleHost owner
    )
    {
        super(owner);
        scheduleNextTick();
    }

    /** Stops the clock: the next tick is removed, so a shut down host is no longer called */
    public void stop()
    {
        handler.removeCallbacks(tick);
    }

    /** Posts the next tick at the start of the next minute */
    private void scheduleNextTick()
    {
        long now = System.currentTimeMillis();
        handler.postDelayed(tick, 60000L - now % 60000L);
    }
}
