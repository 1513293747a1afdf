package app.schedule2;

import androidx.annotation.NonNull;

import app.listener2.Listener;
import app.listener2.NoOpListener;
import app.schedule.ScheduleHost;

/**
 * Decides when the schedule is downloaded again: when it starts, and whenever the signed-in user
 * changes
 */
public class DataScheduler extends ScheduleBase
{
    /** Session listener, registered between {@link #start()} and {@link #stop()} */
    @NonNull
    private final Listener sessionListener = new NoOpListener()
    {
        @Override
        public void onLoadFinished()
        {
            // Every finished session load triggers a fresh download.
            owner.getConnectivityScheduler().download();
        }
    };

    /** Constructor */
    public DataScheduler(
            @NonNull ScheduleHost owner
    )
    {
        super(owner);
    }

    /** Downloads now and after each user change */
    public void start()
    {
        // The listener is added before the first download, so later session loads are followed.
        owner.getService().getSessionState().addListener(sessionListener);
        owner.getConnectivityScheduler().download();
    }

    /** Stops following user changes */
    public void stop()
    {
        // After this, session loads no longer trigger downloads.
        owner.getService().getSessionState().removeListener(sessionListener);
    }
}
