package app.quanovik;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.schedule4.CalendarEvent;
import app.screens.Screen;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;

import java.util.List;
import java.util.Set;

public class CoursesAssignmentsPage extends BaseAssignmentListPage {

    private final CourseNameCache courseNames;

    public CoursesAssignmentsPage(final MainView mainView, @NonNull final Set<Long> courseIdsFilter) {
        super(mainView);
        this.courseNames = new CourseNameCache(mainView, courseIdsFilter);
    }

    @Override
    protected boolean matchesFilter(@NonNull final CalendarEvent item) {
        final UserEvent userEvent = toUserEvent(item);
        final long id = userEvent.extra_id;
        // Both conditions must hold: extra_id must map to a cached course, and the item must carry
        // its own course, which getCategory then uses for the course code.
        return courseNames.getCourseName(id) != null && item.course != null;
    }

    @Override
    protected void loadItems(final NonNullResultCallback<List<CalendarEvent>> callback) {
        courseNames.loadCourseNames(new ResultCallback<Void>() {
            @Override
            public void result(@Nullable final Void ignored) {
                // The inherited load runs only after course names are cached; filtering done
                // before that point would reject every item.
                CoursesAssignmentsPage.super.loadItems(callback);
            }
        });
    }

    @Override
    protected Integer getEventType() {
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
        return Screen.MY_COURSES_ASSIGNMENTS;
    }
}
