package app.schedule2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listener.NoOpStateListener;
import app.listener.StateListener;
import app.reminder.RecurringReminder;
import app.reminder.Reminder;
import app.reminder.SimpleReminder;
import app.schedule.ScheduleHost;
import app.schedule3.ScheduleSnapshot;
import ui.attrs.AppInfo;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

/**
 * Schedules reminders based on calendar entries
 */
public class ReminderScheduler extends ScheduleBase
{
    /**
     * Reminders refresher
     *
     * Triggers at {@link StateListener#onReset()} event
     * This listener itself is unregistered in {@link #disableReminders()}
     */
    @NonNull
    private final StateListener listener = new NoOpStateListener() {

        @Override
        public void onReset()
        {
            // onReset is fired after every schedule reload, so reminders are rebuilt from each new
            // snapshot.
            refreshReminders();
        }
    };

    /** Constructor */
    public ReminderScheduler(
            @NonNull ScheduleHost owner
    )
    {
        super(owner);
    }

    /** Initiates an asynchronous refresh of all Reminders based on the stored events */
    private void refreshReminders()
    {
        // Rescheduling runs on the operations queue, so it happens after the reload that triggered
        // it instead of inside the listener call.
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                rescheduleAll();
            }
        });
    }

    /**
     * Refreshes all reminders comparing the current state and the new state of all events
     *
     * @implNote Should be called from a background thread
     */
    private void rescheduleAll()
    {
        REService service = owner.getService();
        ScheduleSnapshot schedule = owner.getDataSource();

        // Clear existing reminders before adding the new ones
        service.getNotificationHelper().cancelAll();
        for (UserEvent event : schedule.getEvents()) {
            scheduleReminder(
                    service,
                    event
            );
        }
    }

    /**
     * Schedules the event's reminder
     *
     * Recurring events get a recurring reminder
     *
     * Also cancels a regular reminder, if there's no alert set for the event
     */
    private void scheduleReminder(
            @NonNull REService service,
            @Nullable UserEvent event
    )
    {
        if (event == null) {
            return;
        }

        // Computed for every event but used only by the one-off reminder.
        long eventStartTimeInMillis = event.getStartTimeEpochMillis();
        // An alert_time of -1 means the event has no alert.
        boolean hasAlertTime = event.alert_time != -1;

        // For type 3 events the reminder is keyed by extra_id, so it matches lookups done with
        // findEventByExtraId.
        long id = event.type == 3 ? event.extra_id : event.id;
        int type = Reminder.categoryOf(event);

        if (hasAlertTime) {
            if(event.is_recurring) {

                service.getNotificationHelper().addReminder(
                        new RecurringReminder(
                                id,
                                type,
                                AppInfo.getAppName(service),
                                event.title,
                                event.alert_time * 1000L,
                                RecurringTimeInformation.recurringTimeInformationListToQuadrupletList(event, event.recurring_time_info, event.alert_time)
                        )
                );
            } else {
                service.getNotificationHelper().addReminder(
                        new SimpleReminder(
                                id,
                                type,
                                AppInfo.getAppName(service),
                                event.title,
                                eventStartTimeInMillis - event.alert_time * 1000L,
                                event.alert_time * 1000L
                        )
                );
            }
        } else {
            // After clearReminders this cancel has nothing left to remove, but it still matters
            // when scheduleReminder is called for a single event.
            service.getNotificationHelper().cancelAlarm(
                    type,
                    id
            );
        }
    }

    /** Enables reminders */
    public void enableReminders()
    {
        // Reminders are only rebuilt on the next onReset; enabling does not schedule anything by
        // itself.
        owner.addScheduleListener(listener);
    }

    /** Disables reminders */
    public void disableReminders()
    {
        owner.removeScheduleListener(listener);
    }
}
