/*
 * A user event tied to a course. It always has a calendar and shows the course code, or null
 * without a course, as its location.
 */
package ui.agenda;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import app.schedule4.CalendarDate;

public class CourseEventItem extends UserEventItem {
    /**
     * Passing one offset as both start and end gives a zero duration whenever that offset lies
     * inside the day.
     */
    public CourseEventItem(
            @NonNull CalendarDate timeRange,
            @NonNull UserCalendar calendar,
            @NonNull UserEvent userEvent,
            @Nullable ObbeRix course, int offset) {
        // Course events start and end at the same offset
        super(timeRange, calendar, userEvent, course, offset, offset);
    }

    @Override
    @Nullable
    public String getLocation() {
        ObbeRix course = getCourse();
        return course == null ? null : course.course_code;
    }

    @Override
    @NonNull
    public UserCalendar getCalendar() {
        return super.getCalendar();
    }
}
