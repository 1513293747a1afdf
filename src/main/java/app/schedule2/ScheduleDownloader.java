/*
 * Downloads the user's calendars, courses (ObbeRix) and events from the StudentLife API and hands
 * them to the refresher for storage. download() guards against overlapping runs with an
 * ExclusiveGate, reads the session user ID, and posts fetchAndStore() to the host's operations
 * queue. That task waits on the three requests, cleans the results with sanitize(), and replaces
 * the user's stored records with the merged list. Schedule listeners get onRefresh when a run
 * starts and again when it ends, unless releasing the gate leads straight into another download().
 */
package app.schedule2;

import androidx.annotation.NonNull;

import app.logging.Log2;
import app.schedule.ScheduleHost;
import app.task.ExclusiveGate;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Responsible for download and storage of schedule components
 */
public class ScheduleDownloader extends ScheduleBase
{
    /** Detection of overlapping synchronization operation requests */
    @NonNull
    private final ExclusiveGate queue = new ExclusiveGate();

    /** Constructor */
    public ScheduleDownloader(
            @NonNull ScheduleHost owner
    )
    {
        super(owner);
    }

    /**
     * Fetches resources and stores them to local DB
     *
     * @param userId User ID to associate the information with
     * @implNote Should be called from a background thread
     */
    private void fetchAndStore(
            long userId
    )
    {
        // All three requests are started before any result is awaited; each callback is then
        // blocked on in turn, so the calling thread stays busy until all three have answered.
        GetRequestCallBack<ResourcesListResource<UserCalendar>> calendarCB = new GetRequestCallBack<>();
        GetRequestCallBack<ResourcesListResource<ObbeRix>> courseCB = new GetRequestCallBack<>();
        GetRequestCallBack<ResourcesListResource<UserEvent>> eventCB = new GetRequestCallBack<>();

        getBridge().getAllUserCalendars(calendarCB);
        getBridge().getCurrentUserSchoolCourses(courseCB);
        getBridge().getAllUserEvents(eventCB);

        // Wait for completion
        List<UserCalendar> calendars = ResourcesListResource.getList(SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(calendarCB.waitAndGetResult()));
        List<ObbeRix> courses = ResourcesListResource.getList(SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(courseCB.waitAndGetResult()));
        List<UserEvent> events = ResourcesListResource.getList(SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(eventCB.waitAndGetResult()));

        // A null list from any request discards the whole download: nothing is replaced, no reload
        // happens, and the previously stored records stay in place.
        if (calendars != null && courses != null && events != null) {
            List<AbstractResource> downloaded = new ArrayList<>();

            // Drop null entries and references to unknown calendars
            sanitize(calendars, courses, events);

            // Calendars, courses and events are merged in that order into one list.
            // replaceResourcesAsync posts the replacement as its own task on the operations queue
            // rather than running it here.
            downloaded.addAll(calendars);
            downloaded.addAll(courses);
            downloaded.addAll(events);

            // Replace existing records for the current user
            owner.getRefresher().replaceResourcesAsync(
                    userId,
                    downloaded
            );
        }
    }

    /**
     * Removes bad entries in place, so each list must allow removal through its iterator.
     * Calendars are scanned first because their IDs form the set that course time entries and
     * events are checked against.
     */
    private static void sanitize(
            @NonNull List<UserCalendar> calendars,
            @NonNull List<ObbeRix> courses,
            @NonNull List<UserEvent> events
    )
    {
        // Example: with calendars 4 and 7 kept, an event with calendar_id 9 is dropped, one with
        // calendar_id 7 stays, and one with calendar_id 0 stays too, because 0 skips the lookup
        // below.
        Set<Long> ids = new TreeSet<>();

        Iterator<UserCalendar> calendarIter = calendars.iterator();
        while (calendarIter.hasNext()) {
            UserCalendar calendar = calendarIter.next();
            if (calendar == null) {
                calendarIter.remove();
                Log2.logEntry(
                        Log2.Category.SCHEDULE_MANAGER,
                        "Downloaded Data Sanitization: removed null UserCalendar entry",
                        true
                );
            } else {
                ids.add(calendar.id);
            }
        }

        Iterator<ObbeRix> coursesIter = courses.iterator();
        while (coursesIter.hasNext()) {
            ObbeRix course = coursesIter.next();
            if (course == null) {
                coursesIter.remove();
                Log2.logEntry(
                        Log2.Category.SCHEDULE_MANAGER,
                        "Downloaded Data Sanitization: removed null ObbeRix entry",
                        true
                );
            } else {
                // Only the time entries are filtered here; a course stays in the list even when
                // every one of its entries is removed.
                for (Iterator<ObbeRixTime> iter = course.time_info.iterator(); iter.hasNext(); ) {
                    ObbeRixTime x = iter.next();
                    if (x == null) {
                        iter.remove();
                        Log2.logEntry(
                                Log2.Category.SCHEDULE_MANAGER,
                                "Downloaded Data Sanitization: removed null ObbeRixTime entry",
                                true
                        );
                    } else if (!ids.contains(x.calendar_id)) {
                        iter.remove();
                        Log2.logEntry(
                                Log2.Category.SCHEDULE_MANAGER,
                                "Downloaded Data Sanitization: removed ObbeRixTime pointing to a non-existing calendar id: " +
                                x.calendar_id,
                                true
                        );
                    }
                }
            }
        }

        Iterator<UserEvent> eventIter = events.iterator();
        while (eventIter.hasNext()) {
            UserEvent event = eventIter.next();
            if (event == null) {
                eventIter.remove();
                Log2.logEntry(
                        Log2.Category.SCHEDULE_MANAGER,
                        "Downloaded Data Sanitization: removed null UserEvent entry",
                        true
                );
            } else if (event.calendar_id != 0 && !ids.contains(event.calendar_id)) {
                eventIter.remove();
                Log2.logEntry(
                        Log2.Category.MISC,
                        "Downloaded Data Sanitization: removed UserEvent pointing to a non-existing calendar id: " +
                        event.calendar_id,
                        true
                );
            }
        }
    }

    /**
     * Initiates schedule resource download
     *
     * Use {@link #hasPending()} to check if a download is still in progress
     */
    public void download()
    {
        Log2.Category category = Log2.Category.SCHEDULE_MANAGER;
        Log2.log(category, "Starting schedule download");

        // When the gate cannot be taken, this call returns before notifying listeners, so only the
        // call that holds the gate sends the starting onRefresh.
        if (!queue.tryAcquire()) {
            // It means, that there's a pending operation
            Log2.log(category, "Queued schedule download");
            return;
        }

        // Synchronization notice
        owner.getScheduleListeners().onRefresh();

        // The user ID is read once on the calling thread and captured for the task, so the stored
        // records belong to the user seen at the start even if the session changes meanwhile.
        final long userId = owner.getService().getSessionUserId();

        // Nothing is posted for a user ID of zero or below, so the gate is released here instead
        // of in the background task.
        if (userId <= 0) {
            Log2.log(category, "User ID is <= 0, aborting download");

            // Release the queue here, since the download has not started
            if (queue.release()) {
                // A true result from release() starts another download() at once, which reads the
                // user ID again; its own starting onRefresh takes the place of the closing one.
                download();
            } else {
                owner.getScheduleListeners().onRefresh();
            }
            return;
        }

        // Asynchronously run API requests
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                // fetchAndStore() only posts the replacement, so the log line and the release
                // below can come before the new records are written.
                fetchAndStore(userId);
                Log2.log(category, "Schedule download completed");

                // Release pending operations
                if (queue.release()) {
                    download();
                } else {
                    owner.getScheduleListeners().onRefresh();
                }
            }
        });
    }

    /**
     * @return true, if there are pending resource download operations, false otherwise
     */
    public boolean hasPending()
    {
        return queue.isBusy();
    }
}
