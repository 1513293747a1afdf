package app.schedule3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.schedule4.CalendarDate;
import app.tuple.NonNullTriple;
import ui.agenda.AgendaItem;

/**
 * A structure representing a date range in which a schedule will be computed
 */
class ScheduleWindow {

    /**
     * The start time of the window.
     */
    final long startMillis;

    /**
     * The end time of the window.
     */
    final long endMillis;

    /**
     * Each calendar with its active range, by calendar id.
     */
    @NonNull final Map<Long, NonNullTriple<UserCalendar, Long, Long>> calendarRanges;

    /**
     * The index of each day in {@link #days}.
     */
    @NonNull private final Map<CalendarDate, Integer> dayIndexes;

    /**
     * An (index, date, item[]) triple for each day of the window
     */
    @NonNull final List<NonNullTriple<Integer, CalendarDate, List<AgendaItem>>> days;

    /**
     * Calendar ids parsed from the sync tags
     */
    @NonNull final Set<Long> excludedIds;

    /**
     * An object used to build a schedule.
     */
    @NonNull final ScheduleBuilder builder;

    ScheduleWindow(@NonNull ScheduleBuilder builder) {
        this.builder = builder;

        this.calendarRanges = new HashMap<>();
        for (UserCalendar calendar: builder.calendars) {
            calendarRanges.put(
                    calendar.id,
                    new NonNullTriple<>(
                            calendar,
                            calendar.getActiveFromValueMillis(),
                            calendar.getActiveUntilValueMillis()));
        }

        // keep subtracting days until we reach the beginning of the week;
        // once we pass the beginning, we will know that the resulting week day is a Sunday
        GregorianCalendar currentDate = new GregorianCalendar(builder.day.year, builder.day.month, builder.day.day - 364);
        while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            currentDate.add(Calendar.DAY_OF_WEEK, -1);
        }

        // populate the dates from the current date to 728 days
        currentDate = new GregorianCalendar(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        this.startMillis = currentDate.getTimeInMillis();
        this.days = new ArrayList<>();
        this.dayIndexes = new HashMap<>();
        // 728 days, about 364 each side of the day, always starting on a Sunday.
        for (int i = 0; i < 728; i++) {
            CalendarDate date = new CalendarDate(currentDate);
            List<AgendaItem> items = new ArrayList<>();

            // add entry to index-date-item triple list
            days.add(new NonNullTriple<Integer, CalendarDate, List<AgendaItem>>(i, date, items));

            // day index
            dayIndexes.put(date, i);

            // next day
            currentDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        // One day past the last indexed day, so it is exclusive.
        this.endMillis = currentDate.getTimeInMillis();

        // calendar exclusions
        this.excludedIds = parseExcludedIds();
    }

    @NonNull
    private Set<Long> parseExcludedIds() {
        ScheduleBuilder.SyncInfo syncInfo = builder.syncInfo;

        Set<Long> excludedIds = new TreeSet<>();
        if (syncInfo == null) {
            return excludedIds;
        }

        for (String tag: syncInfo.tags) {
            // Tags with the SYSTEM- prefix belong to external events; every other tag is read as a
            // calendar id to exclude.
            if (tag == null || tag.startsWith("SYSTEM-")) {
                continue;
            }

            try {
                // Tags that are not numbers are logged and skipped.
                excludedIds.add(Long.parseLong(tag));
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return excludedIds;
    }

    @NonNull
    private CalendarDate toDay(long epochTimeMillis) {
        // Uses the default time zone, in keeping with the local-midnight day keys.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(epochTimeMillis);

        return new CalendarDate(calendar);
    }

    /**
     * Converts a time to a day index and returns the tuple that represents it, if it can be found.
     * Times before the first day or after the last day resolve to the first or last day.
     */
    @Nullable
    NonNullTriple<Integer, CalendarDate, List<AgendaItem>> findDayForMillis(long millis) {
        CalendarDate day = toDay(millis);

        Integer index = dayIndexes.get(day);

        // date not indexed
        if (index == null) {
            // if nothing is indexed
            if (days.isEmpty()) {
                // unable to resolve the calendar date for the time range
                return null;
            }

            // If the time is before the first day, we return the first element in the list
            NonNullTriple<Integer, CalendarDate, List<AgendaItem>> firstEntry = days.get(0);
            // Before the window, the time clamps to the first day.
            if (firstEntry.getSecond().getMillis() > millis) {
                return firstEntry;
            }

            // If the time passes the last day, we return the last element in the list
            int lastIndex = days.size() - 1;
            NonNullTriple<Integer, CalendarDate, List<AgendaItem>> lastEntry = days.get(lastIndex);
            // After the last day's start, the time clamps to the last day.
            if (lastEntry.getSecond().getMillis() < millis) {
                return lastEntry;
            }

            // otherwise, the day could not be resolved
            return null;
        }

        return days.get(index);
    }

    @NonNull
    List<NonNullTriple<Integer, CalendarDate, List<AgendaItem>>> getDaysInRange(long startTime, long endTime) {
        List<NonNullTriple<Integer, CalendarDate, List<AgendaItem>>> daysInRange = new ArrayList<>();

        // An inverted range gives an empty list.
        if (startTime > endTime) {
            return daysInRange;
        }

        NonNullTriple<Integer, CalendarDate, List<AgendaItem>> firstDay = findDayForMillis(startTime);
        if (firstDay == null) {
            return daysInRange;
        }

        Integer startDay = firstDay.getFirst();
        final Integer lastDay;

        // if the start time and end time are equal, then the last day is the start day
        if (startTime == endTime) {
            lastDay = startDay;
        }
        // get the last day of the item if durable
        else {
            NonNullTriple<Integer, CalendarDate, List<AgendaItem>> lastDayValue = findDayForMillis(endTime);

            if (lastDayValue == null) {
                lastDay = null;
            }
            else {
                // An end exactly at midnight does not count the following day: an event from 10:00
                // to the next midnight spans only one day.
                boolean fallThroughDay = (lastDayValue.getSecond().getMillis() == endTime);
                // Math.max keeps at least the start day when the event ends at midnight of that
                // same day.
                lastDay = fallThroughDay ? Math.max(startDay, lastDayValue.getFirst() - 1) : lastDayValue.getFirst();
            }
        }

        // if we could not find the last day, return an empty list
        if (lastDay == null) {
            return daysInRange;
        }

        for (int i = startDay; i <= lastDay; i++) {
            daysInRange.add(days.get(i));
        }

        return daysInRange;
    }
}
