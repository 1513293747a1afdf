package app.schedule2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.branding.BrandingColorStore;
import app.calendar.filter.CalendarFilter;
import app.calendar.filter.EventFilter;
import app.listener.NoOpStateListener;
import app.logging.Log2;
import permissions.PermissionManager;
import app.schedule.ScheduleHost;
import app.schedule3.ScheduleSnapshot;
import app.util.CommonUtils;
import calendar.CalendarInfo;
import calendar.CalendarManager;
import calendar.Event2;
import com.mcgill.R;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.SettingsStore;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import ui.attrs.AppInfo;

/**
 * CalendarSyncManager is responsible for managing the local copies of the various user calendars
 * that are used for display a users' schedule. The different types of calendars that can be synced
 * include MY_EVENTS, MY_TODOS, MY_EXAMS, and any other calendars the user created. In addition,
 * there are also dedicated per course calendars that are used. All of these calendars are created
 * and managed by this class, that is listening for changes to the schedule and building
 * corresponding local calendar events using the android Calendar Provider (i.e. {@link Event2}).
 */
public class CalendarSyncManager extends ScheduleBase
{
    /**
     * Registered and removed through register() and unregister(). The same instance must be used
     * for both, so it is a field.
     */
    @NonNull private final NoOpStateListener calendarListener = new NoOpStateListener()
    {
        @Override
        public void onReset()
        {
            onCalendarChanged();
        }
    };

    /* =================================================================================================================================== */

    /**
     * Creates a new CalendarSyncManager.
     *
     * @param service the object to share the service across classes
     */
    public CalendarSyncManager(@NonNull final ScheduleHost service)
    {
        super(service);
    }

    /* =================================================================================================================================== */
    /* LOCAL */
    /* =================================================================================================================================== */

    /**
     * Deletes the local system calendars of the mAPP that are no longer active or that belong to another account.
     */
    private static void removeStaleLocalCalendars
    (
        @NonNull final Context context,
        @NonNull final String mAppPackageName,
        @NonNull final String mAppName,
        @NonNull final Set<String> activeCalendarIds
    )
    {
        // Local calendars are named "<package>.<calendarId>" in syncCalendarEvents; stripping this
        // prefix gives back the id to compare with the active set.
        final String prefix = mAppPackageName + ".";
        for (final CalendarInfo calendarInfo : CalendarManager.getCalendars(context, true))
        {
            final String fullCalendarIdentifier = calendarInfo.name;
            if (!CommonUtils.isEmpty(fullCalendarIdentifier) && fullCalendarIdentifier.startsWith(prefix))
            {
                // A local calendar is kept only when its suffix is an active id and its account
                // name equals mAppName; any other calendar with this prefix is deleted.
                if (!activeCalendarIds.contains(fullCalendarIdentifier.substring(prefix.length())) || !mAppName.equals(calendarInfo.accountName))
                {
                    CalendarManager.deleteCalendar(context, calendarInfo.id);
                }
            }
        }
    }

    /* =================================================================================================================================== */
    /* CONVERSION */
    /* =================================================================================================================================== */

    /**
     * Builds a map of calendar (per ID, e.g. MY_EVENTS, or numerical ID for custom calendars) to all
     * the events that should be put on that calendar. The same event can be on two different calendars
     * (except for todos: they are always on the current calendar only)
     */
    @NonNull
    private static Map<String, List<Event2>> buildEventsByCalendar(@NonNull final Context context, @NonNull final ScheduleSnapshot snapshot)
    {
        final Map<String, List<Event2>> result = new HashMap<>();

        /* 1. User Events */
        final List<UserEvent> events = snapshot.getEvents();

        final Set<Long> eventsPlacedInOtherCalendars = new TreeSet<>();

        /* To do events are a special case, they are only displayed in the current calendar */
        final List<UserEvent> todoEvents = new EventFilter()
            .setTypes(UserEvent.UserEventType.TODO_EVENT_TYPES)
            .filter(events);

        /* Exam events are a special case, they are only displayed in the exams calendar */
        final List<UserEvent> examEvents = new EventFilter()
            .setTypes(UserEvent.UserEventType.EXAM_EVENT_TYPES)
            .filter(events);

        /* 2. Course Events */
        final List<ObbeRix> courses = snapshot.getCourses();
        final List<UserCalendar> coursesCalendars = new CalendarFilter().setCoursesOnly(true).filter(snapshot.getCalendars());

        /* Map course calendar IDs to actual calendars. The times for the courses look up their respective calendars */
        final Map<Long, UserCalendar> courseCalendarsById = new TreeMap<>(); // Should be small anyways
        for (final UserCalendar courseCalendar : coursesCalendars)
        {
            courseCalendarsById.put(courseCalendar.id, courseCalendar);
        }

        final String packageName = AppInfo.getPackageName(context);
        final int color = BrandingColorStore.getUiBrandingColor(context);

        /* Displays todo in the current calendar only: it is handled differently from other calendars. */
        final List<Event2> todos = new ArrayList<>();
        final UserCalendar currentCalendar = ScheduleQuery.pickCurrentCalendar(snapshot);
        final long calendarId = currentCalendar == null ? -1L : currentCalendar.id;
        result.put("MY_TODOS", todos);
        for (final UserEvent e : todoEvents)
        {
            eventsPlacedInOtherCalendars.add(e.id);
            if (e.calendar_id != calendarId)
            {
                continue;
            }

            todos.add(userEventToLocalEvent(packageName, color, e));
        }

        final List<Event2> exams = new ArrayList<>();
        result.put("MY_EXAMS", exams);
        for (final UserEvent e : examEvents)
        {
            eventsPlacedInOtherCalendars.add(e.id);
            exams.add(userEventToLocalEvent(packageName, color, e));
        }

        /* All user events go into the MY_EVENTS calendar OR the calendar associated to them. */
        for (final UserEvent e : events)
        {
            if (eventsPlacedInOtherCalendars.contains(e.id))
            {
                continue;
            }

            // calendar_id 0 means no user calendar. Other ids become decimal strings, the same
            // form as the stored destination ids parsed at step 1.
            final String destinationCalendarId = e.calendar_id == 0 ? "MY_EVENTS" : Long.toString(e.calendar_id);

            List<Event2> calendarEvents = result.get(destinationCalendarId);
            if (calendarEvents == null)
            {
                calendarEvents = new ArrayList<>();
                result.put(destinationCalendarId, calendarEvents);
            }

            calendarEvents.add(userEventToLocalEvent(packageName, color, e));
        }

        /* All course-time events go into their corresponding course calendar. */
        for (final ObbeRix course : courses)
        {
            for (final ObbeRixTime courseTime : course.time_info)
            {
                // Course times whose calendar is not one of the snapshot's course calendars are
                // dropped.
                final UserCalendar courseCalendar = courseCalendarsById.get(courseTime.calendar_id);
                if (courseCalendar == null)
                {
                    continue;
                }

                // Course calendars share the same key space as user calendars, so one key can
                // collect both user events and course times.
                final String destinationCalendarId = Long.toString(courseTime.calendar_id);
                List<Event2> calendarEvents = result.get(destinationCalendarId);

                if (calendarEvents == null)
                {
                    calendarEvents = new ArrayList<>();
                    result.put(destinationCalendarId, calendarEvents);
                }

                calendarEvents.add(courseTimeToLocalEvent(packageName, color, courseCalendar, course, courseTime));
            }
        }

        return result;
    }

    @NonNull
    private static Event2 courseTimeToLocalEvent(
        final String mAppName,
        final int ui_branding_color,
        final UserCalendar courseCalendar,
        final ObbeRix course,
        final ObbeRixTime courseTime)
    {
        final String eventTitle = course.course_code;
        final String eventDescription = course.course_description;
        final String eventLocation = courseTime.location;
        final String eventTimeZone = TimeZone.getDefault().getID();
        // An active_from of -1 inherits the course calendar's value; the seconds are converted to
        // ms.
        final long startTime = (courseTime.active_from == -1 ? courseCalendar.active_from : courseTime.active_from) * 1000L;

        /* Here we need to jump to the right date for the day, eg, to the section's Monday date */
        final int dayOfWeekGregorian = UserEvent.getGregorianCodeFromDayCode(courseTime.day_of_week);
        final Calendar sCal = new GregorianCalendar();
        sCal.setTimeInMillis(startTime);
        final int defaultYear = sCal.get(Calendar.YEAR);
        final int defaultMonth = sCal.get(Calendar.MONTH);
        final int defaultDay = sCal.get(Calendar.DATE);
        // Clearing drops the time of day, so sCal becomes local midnight of the start date before
        // it is moved forward to the course's weekday.
        sCal.clear();
        sCal.set(Calendar.YEAR, defaultYear);
        sCal.set(Calendar.MONTH, defaultMonth);
        sCal.set(Calendar.DATE, defaultDay);
        // Relies on dayOfWeekGregorian being a Calendar.DAY_OF_WEEK value; then at most six days
        // are added. For example, a start on a Wednesday for a Monday course moves ahead five
        // days, and the lenient calendar rolls over month ends.
        while (sCal.get(Calendar.DAY_OF_WEEK) != dayOfWeekGregorian)
        {
            sCal.set(Calendar.DATE, sCal.get(Calendar.DATE) + 1);
        }

        // start_time is seconds after local midnight, so a start_time of 30600 puts the first
        // occurrence at 08:30 on that date.
        final long begin = sCal.getTimeInMillis() + courseTime.start_time * 1000L;
        // An active_until of -1 likewise inherits the calendar's end; the result is in ms.
        final long until = ((courseTime.active_until == -1 ? courseCalendar.active_until : courseTime.active_until) * 1000L);
        final String recurringRule = "FREQ=WEEKLY" + ";UNTIL=" + formatUntilDate(until) + ";WKST=SU;" + "BYDAY=" + UserEvent.get2LettersDayCodeFromDayCode(courseTime.day_of_week);
        // The length is written in seconds. For example, start 30600 and end 37800 give "P7200S".
        final String duration = "P" + (courseTime.end_time - courseTime.start_time) + "S";
        // The "CourseTime-" and "UserEvent-" prefixes keep these ids from colliding with the user
        // event ids built below.
        final String urlId = "CourseTime-" + course.id + "/" + courseTime.id;

        return new Event2(0, 0, eventTitle, eventDescription, eventLocation, ui_branding_color, begin, 0, eventTimeZone, 0, recurringRule, duration, until, mAppName, urlId);
    }

    /* =================================================================================================================================== */
    /* CALENDAR INTEGRATION */
    /* =================================================================================================================================== */

    /**
     * Runs on the current thread to synchronize accordingly the change in settings to the calendar.
     */
    private static void syncCalendars(@NonNull final Context context, @NonNull final ScheduleSnapshot snapshot, @NonNull final SettingsStore integrationSettings)
    {
        /* 1. Resolve the names of the active calendars, dropping those that no longer exist */
        final Set<String> activeCalendarIds = integrationSettings.getDestCalendarIds();

        // The built-in ids get localized names here; every other id needs a calendar in the
        // snapshot.
        final Map<String, String> calendarIdToName = new HashMap<>();
        calendarIdToName.put("MY_EVENTS", context.getString(R.string.my_events));
        calendarIdToName.put("MY_TODOS", context.getString(R.string.my_due_dates));
        calendarIdToName.put("MY_EXAMS", context.getString(R.string.my_exams));
        for (final String calendarId : new ArrayList<>(activeCalendarIds))
        {
            if ("MY_EVENTS".equals(calendarId)
                    || "MY_TODOS".equals(calendarId)
                    || "MY_EXAMS".equals(calendarId))
            {
                /* Ignore the fake user-calendars associated to user events made by the user */
                continue;
            }

            // Ids other than the three built-ins must be decimal ints. Anything else throws, which
            // ends this sync in the catch of onCalendarChanged.
            final UserCalendar validatedCalendar = snapshot.getCalendarById(Integer.parseInt(calendarId));
            if (validatedCalendar == null)
            {
                /* The calendar no longer exists - remove it */
                activeCalendarIds.remove(calendarId);
                // The id is also dropped from the stored settings, so later syncs no longer ask
                // for it.
                integrationSettings.removeDestCalendarId(calendarId);
                continue;
            }

            calendarIdToName.put(calendarId, validatedCalendar.name);
        }

        /* 2. Read the current calendar state for the mAPP and compare it to what should be there */
        final String mAppPackageName = AppInfo.getPackageName(context);
        final String mAppName = AppInfo.getAppName(context);
        final int color = BrandingColorStore.getUiBrandingColor(context);

        /* Clear the local calendars of the mAPP that are no longer active */
        removeStaleLocalCalendars(context, mAppPackageName, mAppName, activeCalendarIds);

        /* 3. If one or more calendar is on, we need to add the exact missing events to their correct calendars */
        if (!activeCalendarIds.isEmpty())
        {
            final Map<String, List<Event2>> eventsByCalendarId = buildEventsByCalendar(context, snapshot);
            for (final String calendarId : activeCalendarIds)
            {
                // A calendar with no events still syncs with an empty list, so its leftover local
                // events are deleted.
                List<Event2> remoteEvents = eventsByCalendarId.get(calendarId);
                if (remoteEvents == null)
                {
                    remoteEvents = new ArrayList<>();
                }

                final String calendarName = calendarIdToName.get(calendarId);
                if (calendarName == null)
                {
                    continue;
                }

                syncCalendarEvents(context, remoteEvents, mAppPackageName, mAppName, calendarId, calendarName, color);
            }
        }
    }

    /**
     * Synchronizes the events for a calendar: get or create the local system calendar, then
     * remove outdated events and insert / update those that are in schedule but not in the
     * local system calendar.
     */
    private static void syncCalendarEvents
    (
        @NonNull final Context context,
        @NonNull final List<Event2> remoteEvents,
        final String mAppPackageName,
        final String mAppName,
        final String calendarId,
        @NonNull final String calendarName,
        final int ui_branding_color
    )
    {
        // The local name "<package>.<calendarId>" is what removeStaleLocalCalendars parses back.
        final CalendarInfo calendarInfo = CalendarManager
            .getOrCreateCalendar(context, mAppName, mAppPackageName + "." + calendarId, calendarName, ui_branding_color);

        if (calendarInfo == null)
        {
            Log2.logEntry(Log2.Category.SCHEDULE_MANAGER, "Failed to create local system calendar", true);
            return;
        }

        // The branding color can change, so the existing local calendar is recolored to match.
        if (calendarInfo.color != ui_branding_color)
        {
            CalendarManager.updateCalendarColor(context, calendarInfo.id, ui_branding_color);
        }

        final long calendarLocalId = calendarInfo.id;

        /* Update */

        final List<Event2> localEvents = CalendarManager.getCustomAppEvents(context, mAppPackageName, calendarLocalId);

        // Both maps are keyed by customAppUri; if two events share one, the last one wins.
        final Map<String, Event2> localEventMap = new HashMap<>();
        final Set<String> localEventIds = new TreeSet<>();

        for (final Event2 event : localEvents)
        {
            localEventIds.add(event.customAppUri);
            localEventMap.put(event.customAppUri, event);
        }

        final Map<String, Event2> remoteEventMap = new HashMap<>();
        final Set<String> remoteEventIds = new TreeSet<>();

        for (final Event2 event : remoteEvents)
        {
            remoteEventIds.add(event.customAppUri);
            remoteEventMap.put(event.customAppUri, event);
        }

        // The three sets partition the ids. With local {A,B} and remote {B,C}, C is inserted, A is
        // deleted and B is updated.
        final Set<String> insertEvents = new TreeSet<>(remoteEventIds);
        insertEvents.removeAll(localEventIds);

        final Set<String> deleteEvents = new TreeSet<>(localEventIds);
        deleteEvents.removeAll(remoteEventIds);

        final Set<String> updateEvents = new TreeSet<>();
        updateEvents.addAll(remoteEventIds);
        updateEvents.addAll(localEventIds);
        // What is left is the intersection, so every matched event is rewritten without comparing
        // its fields.
        updateEvents.removeAll(insertEvents);
        updateEvents.removeAll(deleteEvents);

        for (final String eventId : insertEvents)
        {
            final Event2 event = remoteEventMap.get(eventId);
            Event2.insertEvent(context, calendarLocalId, event);
        }

        for (final String eventId : deleteEvents)
        {
            // Deletion goes by package, local calendar id and uri, so a copy of the event in another calendar stays.
            CalendarManager.deleteCustomAppEvent(context, mAppPackageName, calendarLocalId, eventId);
        }

        for (final String eventId : updateEvents)
        {
            final Event2 remoteEvent = remoteEventMap.get(eventId);
            final Event2 localEvent = localEventMap.get(eventId);
            // Every update id is also a local id, so this is a guard only.
            if (localEvent == null)
            {
                continue;
            }

            Event2.updateEvent(context, calendarLocalId, localEvent.id, remoteEvent);
        }
    }

    /* =================================================================================================================================== */
    /* INNER */
    /* =================================================================================================================================== */

    /**
     * When the schedule changes, we start re-sync asynchronous.
     */
    private void onCalendarChanged()
    {
        final REService service = owner.getService();
        // Without calendar permission nothing syncs, and existing local calendars are left as they
        // are.
        if (!PermissionManager.hasPermission(service, PermissionManager.PermissionType.CALENDAR_PERMISSION))
        {
            return;
        }

        // The snapshot and settings are read on the calling thread; the sync itself runs later on
        // the operations queue.
        final ScheduleSnapshot dataSource = owner.getDataSource();
        final SettingsStore integrationSettings = service.getIntegrationManager();
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Any failure during the sync is only printed, so it never reaches the queue.
                try
                {
                    syncCalendars(service, dataSource, integrationSettings);
                }
                catch (final Throwable e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /* =================================================================================================================================== */
    /* HELPERS */
    /* =================================================================================================================================== */

    /**
     * Formats the given time as the UNTIL date of a recurrence rule (year, month and day, the day moved one ahead).
     */
    @NonNull
    private static String formatUntilDate(@NonNull final Long calendarActiveUntil)
    {
        // Gives yyyyMMdd: the year is padded to 4 digits, the month is made 1-based, and one is
        // added to the day.
        final Calendar c = new GregorianCalendar();
        c.setTimeInMillis(calendarActiveUntil);
        c.add(Calendar.DATE, 1);
        return CommonUtils.padWithZeros(c.get(Calendar.YEAR), 4) + CommonUtils.padWithZeros(c.get(Calendar.MONTH) + 1, 2) + CommonUtils.padWithZeros(c.get(Calendar.DATE), 2);
    }

    /**
     * Converts a {@link UserEvent} into a {@link Event2}. Note that the latter has no notion
     * of id or calendar ID. Theses would have to be inserted by itself.
     */
    @NonNull
    private static Event2 userEventToLocalEvent(final String mAppPackageName, final int ui_branding_color, @NonNull final UserEvent event)
    {
        final String eventTitle = event.title;
        final String eventDescription = event.description;
        final String eventLocation = event.location;
        final String eventTimeZone = TimeZone.getDefault().getID();
        final long startTime;
        final long endTime;
        final String recurringRule;
        final String duration;
        final long allDay;
        final String urlId;
        final Long calendarActiveUntil;

        // An event is treated as recurring only when it is flagged and has at least one recurrence
        // entry; otherwise it is a single event with fixed start and end.
        if (event.is_recurring && event.recurring_time_info.size() > 0)
        {
            /* Recurring user events must be converted to fixed date (the first one is used as start) but also to a recurring rule, e.g. "BYDAY=MO,WE" etc. */

            startTime = event.start * 1000L; // Seconds (unix timestamp) -> ms
            allDay = event.is_all_day ? 1 : 0;

            /* The duration is taken from the first recurrence */
            final RecurringTimeInformation firstRecurrenceInformation = event.recurring_time_info.get(0);

            // The TreeSet removes duplicate day codes and sorts them, so three entries on MO, WE
            // and MO give "MO,WE".
            final Set<String> dayCodesStrings = new TreeSet<>();
            for (final RecurringTimeInformation ri : event.recurring_time_info)
            {
                dayCodesStrings.add(UserEvent.get2LettersDayCodeFromDayCode(ri.recurring_day_of_week));
            }

            /* One day is added to the end of the event */
            final long calendarActiveUntilInMs = event.end * 1000L + 1000L * 60 * 60 * 24;
            calendarActiveUntil = calendarActiveUntilInMs;

            // UNTIL is built from end plus one day, and formatUntilDate adds one more day, so the
            // rule runs through two days after the end date.
            recurringRule = "FREQ=WEEKLY" + ";UNTIL=" + formatUntilDate(calendarActiveUntilInMs) + ";WKST=SU;" + "BYDAY=" + CommonUtils.joinWithComma(dayCodesStrings);
            // Only the first recurrence sets the length, so later recurrences of a different
            // length are stretched or cut to match.
            duration = "P" + (firstRecurrenceInformation.recurring_end_time - firstRecurrenceInformation.recurring_start_time) + "S";
            // A recurring event has no end time; its length comes from duration instead.
            endTime = 0;
        }
        else
        {
            // A single event uses an empty rule and no duration, and gives its end time directly.
            recurringRule = "";

            startTime = event.start * 1000L; // Seconds (unix timestamp) -> ms
            endTime = event.end * 1000L;
            allDay = event.is_all_day ? 1 : 0;
            duration = null;
            calendarActiveUntil = null;
        }

        /* Unique event resource id */
        urlId = "UserEvent-" + event.id;

        return new Event2(
            0,
            0,
            eventTitle,
            eventDescription,
            eventLocation,
            ui_branding_color,
            startTime,
            endTime,
            eventTimeZone,
            allDay,
            recurringRule,
            duration,
            calendarActiveUntil,
            mAppPackageName,
            urlId);
    }

    /* =================================================================================================================================== */

    /**
     * Keys of the app calendars copied to the device calendar: "MY_EVENTS", "MY_TODOS", "MY_EXAMS"
     * or a calendar id as a decimal string.
     */
    @NonNull
    public Set<String> getSyncedCalendarKeys()
    {
        return owner.getService().getIntegrationManager().getDestCalendarIds();
    }

    public void addSyncedCalendar(@NonNull final String key)
    {
        owner.getService().getIntegrationManager().addDestCalendarId(key);
        onCalendarChanged();
    }

    public void removeSyncedCalendar(@NonNull final String key)
    {
        owner.getService().getIntegrationManager().removeDestCalendarId(key);
        onCalendarChanged();
    }

    public void clearSyncedCalendars()
    {
        owner.getService().getIntegrationManager().clearDestCalendarIds();
        onCalendarChanged();
    }

    public void register()
    {
        owner.addScheduleListener(calendarListener);
    }

    public void unregister()
    {
        owner.removeScheduleListener(calendarListener);
    }
}
