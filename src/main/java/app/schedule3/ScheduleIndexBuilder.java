/*
 * Fills a ScheduleWindow's day slots with agenda items for the owner's user events, courses and
 * device events, then flattens those slots into the lists and maps that ScheduleIndex takes over.
 * Each add method asks the window which days an item covers through getDaysInRange or
 * findDayForMillis. It then appends an item whose display times are millisecond offsets from that
 * day's start. buildIndex then walks the window's days in order, inserts a blank item into each
 * day, sorts it, and records the day's index, its position in the flat list and, on Sundays, a new
 * week. build() returns a ScheduleIndex that shares these collections.
 */
package app.schedule3;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calendar.Event2;
import app.schedule4.CalendarDate;
import app.schedule4.DateWrapper;
import app.tuple.NonNullTriple;
import ui.agenda.AgendaItem;
import ui.agenda.BlankAgendaItem;
import ui.agenda.CourseEventItem;
import ui.agenda.CourseTimeItem;
import ui.agenda.ResourceItem;
import ui.agenda.UserEventItem;

/**
 * An object that builds a schedule index from a builder.
 */
class ScheduleIndexBuilder {

    /**
     * Every item of every day, in day order and then display order.
     */
    @NonNull final List<AgendaItem> entries;

    /**
     * Package-private so the ScheduleIndex constructor can take these collections directly.
     */
    final List<CalendarDate> days;
    final List<DateWrapper> weeks;
    final Map<CalendarDate, Integer> dayIndexes;
    final Map<CalendarDate, Integer> dayPositions;
    final Map<CalendarDate, List<AgendaItem>> entriesByDay;

    @NonNull private final ScheduleBuilder owner;

    ScheduleIndexBuilder(@NonNull ScheduleBuilder owner) {
        this.entries = new ArrayList<>();

        this.days = new ArrayList<>();
        this.weeks = new ArrayList<>();
        this.dayIndexes = new HashMap<>();
        this.dayPositions = new HashMap<>();
        this.entriesByDay = new HashMap<>();

        this.owner = owner;
    }

    private void buildIndex() {
        // The window is made from the owner's current state, so loadResources must already have
        // run.
        ScheduleWindow window = new ScheduleWindow(owner);

        // add the items to the days they fall on

        for(UserEvent event: owner.events) {
            addUserEvent(window, event);
        }

        for(ObbeRix course: owner.courses) {
            addCourse(window, course);
        }

        for (Event2 externalEvent: owner.externalEvents) {
            addExternalEvent(window, externalEvent);
        }

        // build indexes for each item day

        int position = 0;
        // Window days are ordered, so days, entries and weeks come out in date order.
        for (NonNullTriple<Integer, CalendarDate, List<AgendaItem>> tuple: window.days) {
            CalendarDate day = tuple.getSecond();
            List<AgendaItem> itemsForDay = tuple.getThird();

            // index of day in days
            dayIndexes.put(day, days.size());
            days.add(day);

            // each Sunday is the beginning of a new week
            if (day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                weeks.add(new DateWrapper(day));
            }

            // add a blank day item
            itemsForDay.add(0, new BlankAgendaItem(day));

            // entry position and items for this day
            dayPositions.put(day, position);
            entriesByDay.put(day, itemsForDay);

            // sort
            Collections.sort(itemsForDay, AgendaItem.DISPLAY_ORDER);

            // add to entries and increment current index
            entries.addAll(itemsForDay);
            // Advances by this day's item count, blank item included.
            position += itemsForDay.size();
        }
    }

    /**
     * Each time slot of the course is placed on its own.
     */
    private static void addCourse(
            @NonNull ScheduleWindow window,
            @NonNull ObbeRix course) {

        for (ObbeRixTime time: course.time_info) {
            addCourseTime(window, course, time);
        }
    }

    private static void addCourseTime(
            @NonNull ScheduleWindow window,
            @NonNull ObbeRix course,
            @NonNull ObbeRixTime time) {

        // Calendar ids taken from the non-"SYSTEM-" sync tags are left out.
        if (window.excludedIds.contains(time.calendar_id)) {
            return;
        }

        // A course time whose calendar was not loaded is skipped.
        UserCalendar calendar = window.builder.calendarsById.get(time.calendar_id);
        if (calendar == null) {
            return;
        }

        // Each bound of the active range is worked out from the time slot together with its
        // calendar's bound.
        long startTime = time.getActiveFromEpochTimeMillis(calendar.getActiveFromValueMillis());
        long endTime = time.getActiveUntilEpochTimeMillis(calendar.getActiveUntilValueMillis());

        List<NonNullTriple<Integer, CalendarDate, List<AgendaItem>>> daysInRange =
                window.getDaysInRange(startTime, endTime);

        for (NonNullTriple<Integer, CalendarDate, List<AgendaItem>> triple: daysInRange) {
            CalendarDate day = triple.getSecond();
            List<AgendaItem> items = triple.getThird();

            // course is on the same day
            if (UserEvent.getGregorianCodeFromDayCode(time.day_of_week) != day.getCalendar().get(Calendar.DAY_OF_WEEK)) {
                continue;
            }

            // Scaled by 1000 into the millisecond-from-day-start unit the other items use, so
            // 32400 becomes 32,400,000.
            int displayStartTime = time.start_time * 1000;
            int displayEndTime = time.end_time * 1000;

            items.add(new CourseTimeItem(
                    day,
                    calendar,
                    course,
                    time,
                    displayStartTime,
                    displayEndTime));
        }
    }

    private static void addExternalEvent(
            @NonNull ScheduleWindow window,
            @NonNull Event2 externalEvent) {

        // Device events are placed on each day they span, and no exclusion list is checked here.
        long startTime = externalEvent.dtstart;
        long endTime = externalEvent.dtend;

        List<NonNullTriple<Integer, CalendarDate, List<AgendaItem>>> daysInRange =
                window.getDaysInRange(startTime, endTime);

        for (NonNullTriple<Integer, CalendarDate, List<AgendaItem>> triple: daysInRange) {
            CalendarDate day = triple.getSecond();

            // Offsets are relative to each day's start. For an event from 22:00 on one day to
            // 02:00 the next, the second day gets -7,200,000 and 7,200,000.
            int displayStartTime = (int) (startTime - day.getMillis());
            int displayEndTime = (int) (endTime - day.getMillis());

            triple.getThird().add(new ResourceItem(
                    day,
                    externalEvent,
                    displayStartTime,
                    displayEndTime));
        }
    }

    private static void addUserEvent(
            @NonNull ScheduleWindow window,
            @NonNull UserEvent event) {

        // Events on calendars listed in the sync tags are skipped.
        if (window.excludedIds.contains(event.calendar_id)) {
            return;
        }

        long startTime = event.getStartTimeEpochMillis();
        long endTime = event.getEndTimeEpochMillis();

        // Both checks drop events lying wholly outside the window. Events that only partly overlap
        // are clamped later by findDayForMillis.
        if (startTime > window.endMillis) {
            return;
        }

        if (endTime < window.startMillis) {
            return;
        }

        // event is a todo
        if (UserEvent.UserEventType.isTodo(event.type)) {
            addTodoEvent(window, event, startTime);
        }
        // event is a recurring event
        else if (event.is_recurring) {
            addRecurringEvent(window, event, startTime, endTime);
        }
        // event is not a todo, and not recurring
        else {
            addSingleEvent(window, event, startTime, endTime);
        }
    }


    private static void addTodoEvent(
            @NonNull ScheduleWindow window,
            @NonNull UserEvent event,
            long startTime) {

        NonNullTriple<UserCalendar, Long, Long> calendar = window.calendarRanges.get(event.calendar_id);
        if (calendar == null) {
            return;
        }

        // Start times outside the window land on its first or last day.
        NonNullTriple<Integer, CalendarDate, List<AgendaItem>> tuple = window.findDayForMillis(startTime);
        if (tuple == null) {
            return;
        }

        CalendarDate day = tuple.getSecond();

        // This is null when extra_id matches no loaded course.
        ObbeRix course = window.builder.coursesById.get(event.extra_id);

        int itemStartTime = (int) (startTime - day.getMillis());
        tuple.getThird().add(new CourseEventItem(
                day,
                calendar.getFirst(),
                event,
                course,
                itemStartTime));
    }

    /**
     * Places a recurring event on each day of its start to end range. The first day always gets
     * one item, using the first recurring slot whatever its weekday. Each later day gets one item
     * for every slot whose weekday matches. An event with no recurring slots adds nothing.
     */
    private static void addRecurringEvent(
            @NonNull ScheduleWindow window,
            @NonNull UserEvent event,
            long startTime,
            long endTime) {

        NonNullTriple<UserCalendar, Long, Long> calendar = window.calendarRanges.get(event.calendar_id);
        UserCalendar calendarResource = calendar == null ? null : calendar.getFirst();

        ObbeRix course = window.builder.coursesById.get(event.extra_id);

        List<NonNullTriple<Integer, CalendarDate, List<AgendaItem>>> daysInRange =
                window.getDaysInRange(startTime, endTime);

        for (int j = 0; j < daysInRange.size(); j++) {
            // first day
            boolean firstDay = j == 0;

            NonNullTriple<Integer, CalendarDate, List<AgendaItem>> tuple = daysInRange.get(j);

            for (RecurringTimeInformation info: event.recurring_time_info) {
                CalendarDate day = tuple.getSecond();
                List<AgendaItem> items = tuple.getThird();

                // not first day and event does not happen today
                if (!firstDay && UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week)
                        != day.getCalendar().get(Calendar.DAY_OF_WEEK)) {
                    continue;
                }

                // Each slot's times are cast to int, then scaled by 1000 into milliseconds from
                // the day's start.
                int itemStartTime = ((int) info.recurring_start_time) * 1000;
                int itemEndTime = ((int) info.recurring_end_time) * 1000;

                items.add(new UserEventItem(day, calendarResource, event, course, itemStartTime, itemEndTime));

                // if first day, break loop as we've added the event
                if (firstDay) {
                    break;
                }
            }
        }
    }

    /**
     * Places a one-off event on each day it spans. The calendar may be null when it was not
     * loaded.
     */
    private static void addSingleEvent(
            @NonNull ScheduleWindow window,
            @NonNull UserEvent event,
            long startTime,
            long endTime) {

        NonNullTriple<UserCalendar, Long, Long> calendar = window.calendarRanges.get(event.calendar_id);
        UserCalendar calendarResource = calendar == null ? null : calendar.getFirst();

        List<NonNullTriple<Integer, CalendarDate, List<AgendaItem>>> daysInRange =
                window.getDaysInRange(startTime, endTime);

        for (NonNullTriple<Integer, CalendarDate, List<AgendaItem>> tuple: daysInRange) {
            CalendarDate day = tuple.getSecond();
            ObbeRix course = window.builder.coursesById.get(event.extra_id);

            long dayStartTime = day.getMillis();
            // On later days of a multi-day event, the start offset is negative, measured from that
            // day's start.
            int itemStartTime = (int) (startTime - dayStartTime);
            int itemEndTime = (int) (endTime - dayStartTime);

            tuple.getThird().add(new UserEventItem(day, calendarResource, event, course, itemStartTime, itemEndTime));
        }
    }

    /**
     * Meant to be called once, since buildIndex appends to the collections without clearing them.
     */
    public ScheduleIndex build() {
        buildIndex();
        return new ScheduleIndex(this);
    }
}
