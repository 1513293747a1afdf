/*
 * Agenda entry for one scheduled time of a course, always with a calendar and a course. The title
 * is the course name, or the course code when the name is empty. The subtitle is the code only
 * when a name exists, so the code is never shown twice. Location comes from the course time.
 */
package ui.agenda;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import app.schedule4.CalendarDate;
import app.util.CommonUtils;

public class CourseTimeItem extends CalendarItem {
    @NonNull
    private final ObbeRixTime courseTime;

    public CourseTimeItem(
            @NonNull CalendarDate timeRange,
            @NonNull UserCalendar calendar,
            @NonNull ObbeRix course,
            @NonNull ObbeRixTime courseTime,
            int startOffsetUnclamped, int endOffsetUnclamped) {
        // Never all-day by flag; it becomes all-day only when its span covers the whole day.
        super(timeRange, calendar, course, false, startOffsetUnclamped, endOffsetUnclamped);

        this.courseTime = courseTime;
    }

    @Override
    @NonNull
    public ObbeRix getCourse() {
        return super.getCourse();
    }

    @Nullable
    @Override
    public final String getSubtitle() {
        ObbeRix course = getCourse();
        return CommonUtils.isEmpty(course.course_name) ? null : course.course_code;
    }

    @Nullable
    @Override
    public String getLocation() {
        return this.courseTime.location;
    }

    @Override
    @NonNull
    public UserCalendar getCalendar() {
        return super.getCalendar();
    }

    @NonNull
    @Override
    public final String getTitle() {
        ObbeRix course = getCourse();
        return CommonUtils.isEmpty(course.course_name) ? course.course_code : course.course_name;
    }

    /**
     * Identity goes by the course time id alone, so items for the same course time on different
     * dates match.
     */
    @Override
    public boolean isSameItem(AgendaItem item) {
        return (item instanceof CourseTimeItem)
                && ((CourseTimeItem) item).courseTime.id == this.courseTime.id;
    }
}
