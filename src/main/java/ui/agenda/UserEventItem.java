/*
 * Agenda entry for a user event. It takes its title, description and location from the event, and
 * its all-day state from is_all_day or a span covering the day.
 */
package ui.agenda;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import app.schedule4.CalendarDate;

/**
 * Displays a {@link UserEvent} in the agenda.
 */
public class UserEventItem extends CalendarItem {
    @NonNull
    public final UserEvent event;

    public UserEventItem(
            @NonNull CalendarDate timeRange,
            @Nullable UserCalendar calendar,
            @NonNull UserEvent userEvent,
            @Nullable ObbeRix course,
            int startOffsetUnclamped, int endOffsetUnclamped) {
        // Calendar and course may both be null here; CourseEventItem narrows the calendar to
        // non-null.
        super(timeRange, calendar, course, userEvent.is_all_day, startOffsetUnclamped, endOffsetUnclamped);
        this.event = userEvent;
    }

    @Nullable
    @Override
    public final String getSubtitle() {
        return this.event.description;
    }

    @Nullable
    @Override
    public String getLocation() {
        return this.event.getLocation();
    }

    @NonNull
    @Override
    public final String getTitle() {
        return this.event.title;
    }

    /**
     * Any UserEventItem with the same event id matches, including a CourseEventItem, since it is a
     * subclass.
     */
    @Override
    public boolean isSameItem(AgendaItem item) {
        return (item instanceof UserEventItem)
                && ((UserEventItem) item).event.id == this.event.id;
    }
}
