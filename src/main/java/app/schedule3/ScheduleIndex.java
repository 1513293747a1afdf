/*
 * Gives read access to the agenda index that ScheduleIndexBuilder fills, taking its collections by
 * reference. entries is one flat list of every day's sorted items, in day order. dayPositions
 * gives where a day's items start in that list, and dayIndexes gives the day's slot in days.
 * Lookups for unknown days return -1 or an empty list.
 */
package app.schedule3;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.schedule4.CalendarDate;
import app.schedule4.DateWrapper;
import ui.agenda.AgendaItem;
import ui.agenda.CalendarItem;
import ui.agenda.CourseEventItem;

/**
 * An index for a schedule
 */
public class ScheduleIndex {

    @NonNull private final List<AgendaItem> entries;

    @NonNull private final List<CalendarDate> days;
    @NonNull private final List<DateWrapper> weeks;

    /**
     * Two separate numberings. If the first day holds 3 items and the second holds 2, the second
     * day has index 1 but position 3.
     */
    @NonNull private final Map<CalendarDate, Integer> dayIndexes;
    @NonNull private final Map<CalendarDate, Integer> dayPositions;
    @NonNull private final Map<CalendarDate, List<AgendaItem>> entriesByDay;

    ScheduleIndex(@NonNull ScheduleIndexBuilder indexBuilder) {
        this.entries = indexBuilder.entries;

        this.days = indexBuilder.days;
        this.weeks = indexBuilder.weeks;
        this.dayIndexes = indexBuilder.dayIndexes;
        this.dayPositions = indexBuilder.dayPositions;
        this.entriesByDay = indexBuilder.entriesByDay;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getDayCount() - 1.
     */
    public CalendarDate getDay(int index) {
        return days.get(index);
    }

    /**
     * Returns -1 for a day outside the indexed range.
     */
    public int getDayIndex(@NonNull CalendarDate day) {
        Integer value = dayIndexes.get(day);
        return value == null ? -1 : value;
    }

    public int getDayPosition(@NonNull CalendarDate day) {
        Integer value = dayPositions.get(day);
        return value == null ? -1 : value;
    }

    public int getDayCount() {
        return days.size();
    }

    /**
     * Builds a new list holding only the CourseEventItem entries, in the day's sorted order. It is
     * empty when the day is not indexed.
     */
    public List<CourseEventItem> getEventEntriesForDay(@NonNull CalendarDate day) {
        List<CourseEventItem> entriesForDay = new ArrayList<>();
        List<AgendaItem> entries = entriesByDay.get(day);
        if (entries != null) {
            for (AgendaItem item: entries) {
                if (item instanceof CourseEventItem) {
                    entriesForDay.add((CourseEventItem) item);
                }
            }
        }

        return entriesForDay;
    }

    public AgendaItem getEntry(int index) {
        return entries.get(index);
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Same filtering as getEventEntriesForDay, but it keeps CalendarItem entries.
     */
    public List<CalendarItem> getCalendarEntriesForDay(@NonNull CalendarDate day) {
        List<CalendarItem> entriesForDay = new ArrayList<>();
        List<AgendaItem> entries = entriesByDay.get(day);
        if (entries != null) {
            for (AgendaItem item: entries) {
                if (item instanceof CalendarItem) {
                    entriesForDay.add((CalendarItem) item);
                }
            }
        }

        return entriesForDay;
    }

    /**
     * Weeks hold one entry per Sunday among the indexed days.
     */
    public DateWrapper getWeek(int index) {
        return weeks.get(index);
    }

    public int getWeekCount() {
        return weeks.size();
    }
}
