/*
 * Keeps user events that pass up to three checks combined with AND: calendar id, event type and
 * end time; a null setting turns its check off.
 */
package app.calendar.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class EventFilter extends ListFilter<UserEvent> {

    // null for no filter

    @Nullable
    private Long /*calendar id*/ calendarId = null;
    @Nullable
    private int[] types;
    @Nullable
    private Boolean upcomingOnly = null;


    private boolean matchesCalendar(@NonNull UserEvent object) {
        return calendarId == null || object.calendar_id == calendarId;
    }

    /**
     * A null array matches every type, but an empty array, as from setTypes() with no arguments,
     * matches none.
     */
    private boolean matchesType(@NonNull UserEvent object) {
        if (types == null) {
            return true;
        }
        for (int type : types) {
            if (type == object.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares against the clock at each call, so the same list filtered later can yield fewer
     * events.
     */
    private boolean matchesUpcoming(@NonNull UserEvent object) {
        return upcomingOnly == null || object.getEndTimeEpochMillis() > System.currentTimeMillis();
    }

    @Override
    protected boolean matches(@NonNull UserEvent event) {
        return matchesCalendar(event) && matchesType(event) && matchesUpcoming(event);
    }

    public EventFilter setUpcomingOnly(@Nullable Boolean upcomingOnly) {
        this.upcomingOnly = upcomingOnly;
        return this;
    }

    /**
     * For example, setTypes(2, 5) keeps events whose type is 2 or 5.
     */
    public EventFilter setTypes(@Nullable int... types) {
        this.types = types;
        return this;
    }
}
