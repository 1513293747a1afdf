/*
 * Runs the schedule subsystem inside the owning REService. It owns the schedulers, the refresher,
 * the sync manager and a serial operations queue, each constructed with this manager as its host.
 * init starts the data scheduler, reminders and calendar sync, subscribes to session, integration
 * and system time events, and triggers a first refresh; shutdown undoes these steps and stops the
 * queue. Every one of those events ends in refresher.refreshSchedule, so the schedule is rebuilt
 * whenever time or content changes.
 */
package app.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.ServiceComponent;

import app.callbacks.Callbacks;
import app.callbacks.NoOpCallbacks;
import app.listener.CompositeStateListener;
import app.listener.StateListener;
import app.listener2.NoOpListener;
import app.schedule2.CalendarRemoteSync;
import app.schedule2.CalendarSyncManager;
import app.schedule2.ClockScheduler;
import app.schedule2.DataScheduler;
import app.schedule2.ReminderScheduler;
import app.schedule2.ScheduleDownloader;
import app.schedule2.ScheduleQuery;
import app.schedule2.ScheduleRefresher;
import app.schedule3.ScheduleSnapshot;
import app.task.SerialTaskQueue;

public class ScheduleManager extends ServiceComponent implements ScheduleHost
{
    // PROPERTIES
    @NonNull
    private final CompositeStateListener scheduleListeners =
            new CompositeStateListener();

    /**
     * Handed out through getOperationsQueue; shutdown stops it.
     */
    @NonNull
    private final SerialTaskQueue operationsQueue =
            new SerialTaskQueue("REScheduleManager - operations queue");

    /**
     * Constructed first of the parts. Each part receives this manager before construction
     * finishes, so a part's constructor sees only the fields declared above it as non-null.
     */
    @NonNull
    private final ScheduleRefresher refresher = new ScheduleRefresher(this);

    @NonNull
    private final ScheduleQuery alarmScheduler =
            new ScheduleQuery(this);

    @NonNull
    private final ClockScheduler clockScheduler =
            new ClockScheduler(this);

    @NonNull
    private final ScheduleDownloader connectivityScheduler =
            new ScheduleDownloader(this);

    @NonNull
    private final DataScheduler dataScheduler =
            new DataScheduler(this);

    @NonNull
    private final ReminderScheduler deviceScheduler =
            new ReminderScheduler(this);

    @NonNull
    private final CalendarRemoteSync calendarUpdates =
            new CalendarRemoteSync(this);

    @NonNull
    private final CalendarSyncManager calendarSyncManager =
            new CalendarSyncManager(this);

    @NonNull
    private final NoOpListener timeChangeListener = new NoOpListener()
    {

        // A finished session load rebuilds the schedule.
        @Override
        public void onLoadFinished()
        {
            refresher.refreshSchedule();
        }

    };

    @NonNull
    private final BroadcastReceiver timeChangeReceiver =
            new BroadcastReceiver()
    {

        @Override
        public void onReceive(
                Context context, Intent intent)
        {
            String action = intent.getAction();

            // Broadcasts without an action are ignored.
            if (action == null)
            {
                return;
            }

            // TIME_TICK arrives every minute, so the schedule is refreshed at least once a minute
            // while the receiver is registered; date, clock and time-zone changes trigger a
            // refresh at once.
            if (action.equals(Intent.ACTION_DATE_CHANGED) ||
                    action.equals(Intent.ACTION_TIME_TICK) ||
                    action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED))
            {
                refresher.refreshSchedule();
            }
        }

    };

    @NonNull
    private final Callbacks contentListener =
            new NoOpCallbacks()
    {

        // Integration content being prepared or updated also rebuilds the schedule.
        @Override
        public void onPrepare()
        {
            refresher.refreshSchedule();
        }

        @Override
        public void onUpdate()
        {
            refresher.refreshSchedule();
        }

    };

    // CREATOR
    public ScheduleManager(@NonNull REService service)
    {
        super(service);
    }

    // GETTERS
    @NonNull
    @Override
    public ClockScheduler getClockScheduler()
    {
        return this.clockScheduler;
    }

    @Override
    public void addScheduleListener(@NonNull StateListener listener)
    {
        this.scheduleListeners.add(listener);
    }

    @NonNull
    @Override
    public ScheduleQuery getAlarmScheduler()
    {
        return this.alarmScheduler;
    }

    @NonNull
    @Override
    public CompositeStateListener getScheduleListeners()
    {
        return this.scheduleListeners;
    }

    @NonNull
    @Override
    public REService getService()
    {
        return this.service;
    }

    @NonNull
    @Override
    public ScheduleSnapshot getDataSource()
    {
        // Reads the snapshot from the refresher on each call rather than keeping one here.
        return this.refresher.getSchedule();
    }

    @NonNull
    @Override
    public SerialTaskQueue getOperationsQueue()
    {
        return this.operationsQueue;
    }

    @NonNull
    @Override
    public ScheduleDownloader getConnectivityScheduler()
    {
        return this.connectivityScheduler;
    }

    @Override
    public void removeScheduleListener(@NonNull StateListener listener)
    {
        this.scheduleListeners.remove(listener);
    }

    @NonNull
    @Override
    public ScheduleRefresher getRefresher()
    {
        return this.refresher;
    }

    @NonNull
    @Override
    public CalendarRemoteSync getCalendarUpdates()
    {
        return this.calendarUpdates;
    }

    @NonNull
    @Override
    public CalendarSyncManager getCalendarSyncManager()
    {
        return this.calendarSyncManager;
    }

    // SERVICE
    @Override
    public void init()
    {
        super.init();

        // Starts the data scheduler and turns reminders and the device calendar sync on while the
        // manager runs; shutdown reverses them.
        this.dataScheduler.start();
        this.deviceScheduler.enableReminders();
        this.calendarSyncManager.register();

        this.getService().getSessionState().addListener(
                this.timeChangeListener);

        this.getService().getIntegrationManager().addListener(
                this.contentListener);

        // These actions match the ones onReceive checks; TIME_TICK can only be received by a
        // receiver registered at run time, as this one is.
        IntentFilter screenReceiverFilter = new IntentFilter();
        screenReceiverFilter.addAction(Intent.ACTION_DATE_CHANGED);
        screenReceiverFilter.addAction(Intent.ACTION_TIME_TICK);
        screenReceiverFilter.addAction(Intent.ACTION_TIME_CHANGED);
        screenReceiverFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered on the service; shutdown unregisters this same receiver instance.
        this.service.registerReceiver(
                this.timeChangeReceiver, screenReceiverFilter);

        // Builds the schedule once at start instead of waiting for the first event.
        this.refresher.refreshSchedule();
    }

    /**
     * Stops the parts, removes the listeners and the receiver added in init, and stops the
     * operations queue last. Calling it without a prior init, or calling it twice, makes
     * unregisterReceiver throw.
     */
    public void shutdown()
    {
        this.clockScheduler.stop();
        this.dataScheduler.stop();
        this.deviceScheduler.disableReminders();
        this.calendarSyncManager.unregister();

        this.getService().getSessionState().removeListener(
                this.timeChangeListener);

        this.getService().getIntegrationManager().removeListener(
                this.contentListener);

        this.getService().unregisterReceiver(this.timeChangeReceiver);

        this.operationsQueue.stop();
    }
}
