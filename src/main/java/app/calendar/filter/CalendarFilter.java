/*
 * Keeps user calendars that pass two optional checks, courses-only and owned-only, combined with
 * AND; each check is off while its flag is null or FALSE.
 */
package app.calendar.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

public class CalendarFilter extends ListFilter<UserCalendar> {

    @Nullable
    private Boolean coursesOnly = null;
    @Nullable
    private Boolean ownedOnly = null;

    /**
     * With coursesOnly TRUE, only calendars whose type UserCalendar.isCoursesCalendar accepts
     * pass.
     */
    private boolean matchesCourses(@NonNull UserCalendar calendar) {
        return coursesOnly == null || Boolean.FALSE.equals(coursesOnly) || UserCalendar.isCoursesCalendar(calendar.type);
    }

    /**
     * With ownedOnly TRUE, only calendars of type 3 pass; with both flags TRUE, a calendar must
     * meet both rules.
     */
    private boolean matchesOwnership(@NonNull UserCalendar calendar) {
        return ownedOnly == null || Boolean.FALSE.equals(ownedOnly) || calendar.type == 3;
    }

    @Override
    protected boolean matches(@NonNull UserCalendar object) {
        return matchesCourses(object) && matchesOwnership(object);
    }

    public CalendarFilter setCoursesOnly(Boolean coursesOnly) {
        this.coursesOnly = coursesOnly;
        return this;
    }

    public CalendarFilter setOwnedOnly(@Nullable Boolean ownedOnly) {
        this.ownedOnly = ownedOnly;
        return this;
    }

}
