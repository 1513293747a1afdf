package app.schedule2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calendar.filter.CalendarFilter;
import app.calendar.filter.EventFilter;
import app.schedule.ScheduleHost;
import app.schedule3.ScheduleIndex;
import app.schedule3.ScheduleSnapshot;
import app.schedule4.CalendarCourseSchedule;
import app.schedule4.CalendarDate;
import app.schedule4.CalendarEvent;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Serves requests to the Schedule information
 */
public class ScheduleQuery extends ScheduleBase
{
    /** Constructor */
    public ScheduleQuery(
            @NonNull ScheduleHost owner
    )
    {
        super(owner);
    }

    /** Picks the first owned calendar of the schedule */
    @Nullable
    static UserCalendar pickCurrentCalendar(
            @NonNull ScheduleSnapshot schedule
    )
    {
        CalendarFilter filterIsOwned = new CalendarFilter().setOwnedOnly(Boolean.TRUE);
        return filterIsOwned.findFirst(schedule.getCalendars());
    }

    /**
     * Built from the calendars and courses of the current data source; events are not included.
     */
    @NonNull
    public CalendarCourseSchedule getSnapshot()
    {
        // Each query reads the host's current snapshot, so results reflect the most recent reload.
        ScheduleSnapshot schedule = owner.getDataSource();

        List<UserCalendar> calendars = schedule.getCalendars();
        List<ObbeRix> schoolCourses = schedule.getCourses();

        return new CalendarCourseSchedule(
                calendars,
                schoolCourses
        );
    }

    /**
     * Runs synchronously; the callback is invoked before this method returns.
     */
    public void fetchSnapshot(
            @NonNull NonNullResultCallback<CalendarCourseSchedule> callback
    )
    {
        callback.result(getSnapshot());
    }

    /**
     * @return List of Todo events that represent to-do items suitable for the Todo List user interface
     */
    @NonNull
    public List<CalendarEvent> getTodoItems()
    {
        // The result contains one entry per to-do event whose calendar still exists.
        List<CalendarEvent> items = new ArrayList<>();

        List<UserEvent> userEvents = getFilteredEvents(
                new EventFilter().setTypes(UserEvent.UserEventType.TODO_EVENT_TYPES)
        );

        for (UserEvent event : userEvents) {
            // Events are matched to calendars by ID, and an event whose calendar is missing is
            // skipped rather than reported.
            UserCalendar userCalendar = getCalendar(event.calendar_id);
            if (userCalendar == null) {
                // It is possible that the calendar of the current event no longer exists
                continue;
            }

            // May be null when extra_id does not name a known course; the CalendarEvent receives
            // that null as is.
            ObbeRix obbeRix = getObbeRix(event.extra_id);

            items.add(new CalendarEvent(
                    userCalendar,
                    event,
                    obbeRix
            ));
        }

        return items;
    }

    /** Retrieve a list of user exam events for the current user */
    public void fetchExams(
            NonNullResultCallback<List<UserEvent>> callback
    )
    {
        fetchFilteredEvents(
                new EventFilter().setTypes(UserEvent.UserEventType.EXAM_EVENT_TYPES),
                callback
        );
    }

    /** @return Current time expressed in a decimal hour format */
    public double getDecimalHour()
    {
        Calendar calendar = new GregorianCalendar();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        // Seconds are cast to double so that the division is not integer division. Example:
        // 14:30:36 gives 14 + (1800 + 36) / 3600 = 14.51.
        return hours + (minutes * 60 + (double) seconds) / 3600;
    }

    /** @return First owned calendar of the current schedule */
    @Nullable
    UserCalendar getCurrentCalendar()
    {
        return pickCurrentCalendar(owner.getDataSource());
    }

    /** @return ObbeRix by its ID, otherwise null */
    @Nullable
    public ObbeRix getObbeRix(
            long id
    )
    {
        return owner.getDataSource().getCourseById(id);
    }

    /** Asynchronous version of {@link #getObbeRix(long)} */
    public void fetchObbeRix(
            long id,
            @NonNull ResultCallback<ObbeRix> callback
    )
    {
        // Like the other fetch methods, this calls back on the caller's thread before returning.
        callback.result(getObbeRix(id));
    }

    /** @return School Courses for the current user */
    public final List<ObbeRix> getCourses()
    {
        return owner.getDataSource().getCourses();
    }

    /** @return Index of the current schedule */
    public ScheduleIndex getPreferences()
    {
        return owner.getDataSource().getIndex();
    }

    /** @return Today's date with no time information */
    @NonNull
    public CalendarDate getToday()
    {
        return owner.getDataSource().getDay();
    }

    /** @return UserCalendar object by its ID */
    @Nullable
    public UserCalendar getCalendar(
            long id
    )
    {
        return owner.getDataSource().getCalendarById(id);
    }

    /** Asynchronous version of {@link #getCalendar(long)} */
    public void fetchCalendar(
            long id,
            @NonNull ResultCallback<UserCalendar> callback
    )
    {
        callback.result(getCalendar(id));
    }

    /**
     * Returns the unfiltered list as given by the data source.
     */
    @NonNull
    public List<UserCalendar> getCalendars()
    {
        return getFilteredCalendars(null);
    }

    @NonNull
    public List<UserCalendar> getFilteredCalendars(
            @Nullable CalendarFilter filter
    )
    {
        List<UserCalendar> calendars = owner.getDataSource().getCalendars();
        // A null filter means no filtering at all, not an empty result.
        return filter == null ? calendars : filter.filter(calendars);
    }

    public void fetchFilteredCalendars(
            @Nullable CalendarFilter filter,
            @NonNull NonNullResultCallback<List<UserCalendar>> callback
    )
    {
        callback.result(getFilteredCalendars(filter));
    }

    /** @return UserEvent of type 3 with the given extra ID, otherwise null */
    @Nullable
    public UserEvent findEventByExtraId(
            long id
    )
    {
        // Only type 3 events are matched, since for that type extra_id is the key; this mirrors
        // how ReminderScheduler picks reminder IDs.
        for (UserEvent event : getEvents()) {
            if (event.type == 3 && event.extra_id == id) {
                return event;
            }
        }

        return null;
    }

    /** Asynchronous version of {@link #findEventByExtraId(long)} */
    public void fetchEventByExtraId(
            long id,
            @NonNull ResultCallback<UserEvent> callback
    )
    {
        callback.result(findEventByExtraId(id));
    }

    /** Retrieves UserEvent by its ID */
    public void fetchEvent(
            long id,
            @NonNull ResultCallback<UserEvent> callback
    )
    {
        callback.result(owner.getDataSource().getEventById(id));
    }

    @NonNull
    public List<UserEvent> getEvents()
    {
        return getFilteredEvents(null);
    }

    @NonNull
    public List<UserEvent> getFilteredEvents(
            @Nullable EventFilter filter
    )
    {
        List<UserEvent> events = owner.getDataSource().getEvents();
        // A null filter returns every event of the snapshot.
        return filter == null ? events : filter.filter(events);
    }

    public void fetchFilteredEvents(
            @Nullable EventFilter filter,
            @NonNull NonNullResultCallback<List<UserEvent>> callback
    )
    {
        callback.result(getFilteredEvents(filter));
    }
}
