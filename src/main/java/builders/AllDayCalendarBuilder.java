/*
 * Calendar builder bound to a fixed calendar id, with an all-day flag that stays null until
 * setAllDay assigns it.
 */
package builders;

import androidx.annotation.Nullable;

public final class AllDayCalendarBuilder extends CalendarBuilder<AllDayCalendarBuilder> {

    @Nullable
    public Boolean allDay = null;

    public final long calendarId;

    public AllDayCalendarBuilder(final long id) {
        this.calendarId = id;
    }

    public AllDayCalendarBuilder setAllDay(@Nullable final Boolean allDay) {
        this.allDay = allDay;
        return this;
    }
}
