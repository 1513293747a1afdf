/*
 * Assignment list for one course. It keeps only events whose course id equals the given id and is
 * titled as assignments. The add button creates type-8 events and passes this course id to the
 * edit page.
 */
package app.quanovik;

import androidx.annotation.NonNull;

import app.schedule4.CalendarEvent;
import app.screens.Screen;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.view.MainView;

public class CourseAssignmentsPage extends BaseAssignmentListPage {

    private final long courseId;

    public CourseAssignmentsPage(final MainView mainView, final long courseId) {
        super(mainView);
        this.courseId = courseId;
    }

    @Override
    protected boolean matchesFilter(@NonNull final CalendarEvent item) {
        final ObbeRix course = item.course;
        // Events with no course are dropped.
        return course != null && course.id == courseId;
    }

    @Override
    protected Long getCourseId() {
        return this.courseId;
    }

    @Override
    protected Integer getEventType() {
        // New events use type 8, the same type BaseAssignmentListPage keeps.
        return 8;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.assignments;
    }

    @Override
    protected int getEmptyBodyResId() {
        return R.string.assignments_empty_placeholder_text;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSE_ASSIGNMENTS;
    }
}
