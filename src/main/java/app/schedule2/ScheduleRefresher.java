/*
 * Keeps an in-memory ScheduleSnapshot built from the user's stored ScheduledItem rows plus
 * calendar settings from the integration manager. Single updates, single removals, full
 * replacement of a download and the check in refreshSchedule() all run on the host's operations
 * queue. Each write changes the database and then calls reloadSchedule(), which rebuilds the
 * snapshot and fires onReset to the schedule listeners. Until the first reload the snapshot is an
 * empty schedule for user 0 and today.
 */
package app.schedule2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.schedule.ScheduleHost;
import app.schedule.db.ScheduledItem;
import app.schedule.db.ScheduledItemDao;
import app.schedule3.ScheduleBuilder;
import app.schedule3.ScheduleSnapshot;
import app.schedule4.CalendarDate;
import app.util.CommonUtils;
import app.task.ExclusiveGate;
import app.util.NonNullResultCallback;

import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.SettingsStore;
import com.jalladex.controller.service.reschedule.model.db.ScheduleDB;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

/**
 * Responsible for discovering schedule-related changes
 */
public class ScheduleRefresher extends ScheduleBase
{
    /** Detection of overlapping synchronization operation requests */
    @NonNull
    private final ExclusiveGate queue = new ExclusiveGate();

    /** Schedule to process and compare information from */
    @NonNull
    private ScheduleSnapshot schedule = defaultSchedule();

    /** Constructor */
    public ScheduleRefresher(
            @NonNull ScheduleHost owner
    )
    {
        super(owner);
    }

    /**
     * Starting snapshot, so getSchedule() has a value before any reload; it has user 0 and no
     * items set.
     */
    @NonNull
    private static ScheduleSnapshot defaultSchedule()
    {
        return new ScheduleBuilder(
                0,
                today()
        ).build();
    }

    @NonNull
    private ScheduleSnapshot buildSchedule()
    {
        long userId = getUserId();

        List<ScheduledItem> items = getDatabase()
                .getByUser(userId);

        REService service = owner.getService();
        SettingsStore integrationManager = service.getIntegrationManager();

        // Combines the current session user's database rows with the source calendar IDs and
        // unchecked calendar IDs read from the settings store at this moment.
        return new ScheduleBuilder(
                userId,
                today()
        ).setSources(items)
        .setSyncInfo(new ScheduleBuilder.SyncInfo(
                service,
                integrationManager.getSourceCalendarIds(),
                integrationManager.getUncheckedCalendarIds()
        )).build();
    }

    @NonNull
    private static CalendarDate today()
    {
        Calendar calendar = new GregorianCalendar();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 5 March gives CalendarDate(year, 2, 5); the value is
        // passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new CalendarDate(
                year,
                month,
                day
        );
    }

    private ScheduledItemDao getDatabase()
    {
        ScheduleDB db = ScheduleDB.getInstance(
                owner.getService().getApplicationContext()
        );

        return db.getScheduleDao();
    }

    /**
     * Deletes any stored row with the same user, resource type and ID before inserting, so saving
     * twice leaves one row. An unsubscribed UserCalendar is deleted but not inserted again, so it
     * ends up with no row.
     */
    private void saveResource(
            @NonNull AbstractResource resource
    )
    {
        long userId = getUserId();

        ScheduledItem item = new ScheduledItem(
                userId,
                resource
        );

        // Replacement
        getDatabase().deleteByResource(
                userId,
                item.resourceType,
                item.resourceId
        );

        if (!isUnsubscribed(resource)) {
            getDatabase().insert(item);
        }

        // Note: reload also results in a rescheduling of reminders
        reloadSchedule();
    }

    /** Called on background thread */
    private void replaceResources(
            long userId,
            @NonNull List<AbstractResource> resources
    )
    {
        // Every row for the user is deleted before the bulk insert, so resources absent from the
        // download are gone after the reload.
        getDatabase().deleteByUser(userId);
        getDatabase().insert(toRecords(userId, resources));

        reloadSchedule();
    }

    private static boolean isUnsubscribed(
            @NonNull AbstractResource resource
    )
    {
        if (resource instanceof UserCalendar) {
            return !((UserCalendar) resource).is_subscribed;
        }

        return false;
    }

    /** Queries user calendars and events */
    private void reloadSchedule()
    {
        // The field is replaced by a freshly built snapshot rather than changed in place; onReset
        // then reaches listeners such as ReminderScheduler's, whose handler reschedules reminders.
        schedule = buildSchedule(); // Data reload
        owner.getScheduleListeners().onReset(); // Reminder reschedule
    }

    private static ScheduledItem[] toRecords(
            long userId,
            @NonNull List<AbstractResource> resources
    )
    {
        // One row per resource in list order; an empty list gives an empty array, which leaves the
        // user with no rows.
        ScheduledItem[] result = new ScheduledItem[resources.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = new ScheduledItem(
                    userId,
                    resources.get(i)
            );
        }
        return result;
    }

    /**
     * Delete a single resource, identified by its Resource ID and Resource Type
     *
     * @param callback will be called after success
     */
    void removeResource(
            @NonNull ScheduledItem.ResourceType type,
            long resourceId,
            @Nullable Runnable callback
    )
    {
        owner.getOperationsQueue()
        .post(new Runnable()
        {
            @Override
            public void run()
            {
                long userId = getUserId();

                getDatabase().deleteByResource(
                        userId,
                        type.typeId,
                        resourceId
                );

                reloadSchedule();

                // The callback runs on the operations queue after the reload; if the delete or the
                // reload throws, it is not called.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /** @return schedule information wrapper */
    @NonNull
    public ScheduleSnapshot getSchedule()
    {
        return schedule;
    }

    /**
     * Inserts/Replaces a single resource in the database
     *
     * @param resource resource to process
     * @param callback called after execution (success/failure)
     */
    void updateResource(
            @NonNull AbstractResource resource,
            @Nullable NonNullResultCallback<Boolean> callback
    )
    {
        owner.getOperationsQueue()
        .post(new Runnable()
        {
            @Override
            public void run()
            {
                // Any Throwable from saving or reloading is printed and reported as false, so the
                // callback is invoked in both outcomes.
                boolean success = false;

                try {
                    saveResource(resource);
                    success = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                NonNullResultCallback.result(
                        callback,
                        success
                );
            }
        });
    }

    /**
     * Replaces download data in the database
     *
     * @param resources to insert - having a replacement for previous ones
     */
    void replaceResourcesAsync(
            long userId,
            @NonNull List<AbstractResource> resources
    )
    {
        owner.getOperationsQueue()
                .post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Failures are only printed; nothing tells the caller that the replacement
                        // did not finish.
                        try {
                            replaceResources(
                                    userId,
                                    resources
                            );
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Initiates schedule data reload
     */
    public void refreshSchedule()
    {
        // A call that finds the gate held returns without posting; a true release() below runs
        // refreshSchedule() again.
        if (!queue.tryAcquire()) {
            // It means, that there's a pending operation
            return;
        }

        owner.getOperationsQueue()
        .post(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                // Day change
                CalendarDate today = today();
                // A new day only updates the date of the current snapshot in place; it does not
                // rebuild the schedule by itself.
                if (!today.equals(schedule.getDay())) {
                    schedule.setDay(today);
                }

                long userId = getUserId();

                REService service = owner.getService();
                SettingsStore integrationManager = service.getIntegrationManager();

                Set<Long> sources = integrationManager.getSourceCalendarIds();
                Set<String> uncheckedEventIds = integrationManager.getUncheckedCalendarIds();

                // Rebuilds only when the session user ID differs from the snapshot's
                // getTimeMillis() value, or the source and unchecked calendar ID sets differ from
                // getEventIds() and getTags(); otherwise the database is not read.
                if (userId != schedule.getTimeMillis() ||
                    !CommonUtils.collectionsEqual(sources, schedule.getEventIds()) ||
                    !CommonUtils.collectionsEqual(uncheckedEventIds, schedule.getTags())) { // User or schedule changes
                    reloadSchedule(); // Full schedule update
                }
                } finally {
                    // Release pending operations
                    if (queue.release()) {
                        // The finally block releases the gate even when the check throws; a true
                        // result starts another check at once.
                        refreshSchedule();
                    }
                }
            }
        });
    }
}
