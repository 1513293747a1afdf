/*
 * Bundles one build's resources, sync settings and index together. The builder's lists, maps and
 * sync sets are taken by reference. The list getters return copies, while the id lookups and the
 * set getters hand out the held objects. Without sync info, the two sets are new empty TreeSets.
 * day is the only field that can change, through setDay, and changing it does not rebuild the
 * index.
 */
package app.schedule3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.schedule4.CalendarDate;

/**
 * An object representing a schedule, date range, and index for that range of time.
 */
public final class ScheduleSnapshot {

    private final long timeMillis;

    @NonNull private CalendarDate day;

    @NonNull private final List<UserCalendar> calendars;
    @NonNull private final List<UserEvent> events;
    @NonNull private final List<ObbeRix> courses;
    @NonNull private final Map<Long, UserCalendar> calendarsById;
    @NonNull private final Map<Long, UserEvent> eventsById;
    @NonNull private final Map<Long, ObbeRix> coursesById;

    /**
     * Holds SyncInfo.ids, the same ids the builder passed as device calendar ids to query.
     */
    @NonNull private final Set<Long> eventIds;
    @NonNull private final Set<String> tags;

    @NonNull private final ScheduleIndex index;

    ScheduleSnapshot(@NonNull ScheduleBuilder scheduleBuilder, @NonNull ScheduleIndex index) {
        this.timeMillis = scheduleBuilder.timeMillis;
        this.day = scheduleBuilder.day;
        this.calendars = scheduleBuilder.calendars;
        this.events = scheduleBuilder.events;
        this.courses = scheduleBuilder.courses;
        this.calendarsById = scheduleBuilder.calendarsById;
        this.eventsById = scheduleBuilder.eventsById;
        this.coursesById = scheduleBuilder.coursesById;

        ScheduleBuilder.SyncInfo syncInfo = scheduleBuilder.syncInfo;
        // Empty sets stand in when the build had no sync info, so getters never return null.
        if (syncInfo == null) {
            this.eventIds = new TreeSet<>();
            this.tags = new TreeSet<>();
        }
        else {
            this.eventIds = syncInfo.ids;
            this.tags = syncInfo.tags;
        }

        this.index = index;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * Returns the held set, not a copy.
     */
    @NonNull
    public Set<String> getTags() {
        return tags;
    }

    @Nullable
    public ObbeRix getCourseById(long id) {
        return coursesById.get(id);
    }

    /**
     * A new list each call, so callers can change it without touching the snapshot.
     */
    @NonNull
    public List<ObbeRix> getCourses() {
        return new ArrayList<>(courses);
    }

    @NonNull
    public Set<Long> getEventIds() {
        return eventIds;
    }

    @NonNull
    public ScheduleIndex getIndex() {
        return index;
    }

    @NonNull
    public CalendarDate getDay() {
        return day;
    }

    @Nullable
    public UserCalendar getCalendarById(long id) {
        return calendarsById.get(id);
    }

    @NonNull
    public List<UserCalendar> getCalendars() {
        return new ArrayList<>(calendars);
    }

    @Nullable
    public UserEvent getEventById(long id) {
        return eventsById.get(id);
    }

    @NonNull
    public List<UserEvent> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * Only replaces the date. The index and the resources still describe the window built around
     * the original day.
     */
    public void setDay(@NonNull CalendarDate newDay) {
        this.day = newDay;
    }
}
