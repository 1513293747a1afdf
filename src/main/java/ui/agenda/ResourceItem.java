/*
 * Wraps a device calendar event with no user calendar or course, so getColor always returns the
 * branding colour.
 */
package ui.agenda;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import calendar.Event2;
import app.schedule4.CalendarDate;

/**
 * Displays a device calendar {@link Event2} in the agenda.
 */
public class ResourceItem extends CalendarItem {
    @NonNull
    public final Event2 resource;

    public ResourceItem(
            @NonNull CalendarDate timeRange,
            @NonNull Event2 userEvent,
            int startOffsetUnclamped, int endOffsetUnclamped) {
        // Any non-zero allDay value counts as all-day. The event description becomes the subtitle,
        // and there is never a location.
        super(timeRange, null, null, userEvent.allDay != 0, startOffsetUnclamped, endOffsetUnclamped);
        this.resource = userEvent;
    }

    @Nullable
    @Override
    public final String getSubtitle() {
        return this.resource.description;
    }

    @Nullable
    @Override
    public String getLocation() {
        return null;
    }

    @NonNull
    @Override
    public final String getTitle() {
        return this.resource.title;
    }

    /**
     * Matches only another ResourceItem with the same event id.
     */
    @Override
    public boolean isSameItem(AgendaItem item) {
        return (item instanceof ResourceItem)
                && ((ResourceItem) item).resource.id == this.resource.id;
    }
}
