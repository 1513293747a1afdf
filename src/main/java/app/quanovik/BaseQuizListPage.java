/*
 * Lists quiz events for a set of courses. loadItems first fills the course-name cache, then
 * fetches user events from the API and keeps only type 39. The cache serves both as the filter (an
 * event passes only if its extra_id maps to a cached course label) and as the category text. Start
 * times arrive in seconds and are converted to milliseconds, and the last-edit time reuses the
 * start time. A failed request closes the page with the HTTP code, and there is no add button
 * because getEventType returns null.
 */
package app.quanovik;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;

import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class BaseQuizListPage extends BaseMyEventsPage<UserEvent> {

    /**
     * Must be loaded before matchesFilter and getCategory run; loadItems ensures this by fetching
     * events only inside the cache's callback.
     */
    private final CourseNameCache courseNames;


    BaseQuizListPage(final MainView mainView, @NonNull final Set<Long> courseIdsFilter) {
        super(mainView);
        this.courseNames = new CourseNameCache(mainView, courseIdsFilter);
    }

    @Override
    protected boolean showTime() {
        return false;
    }

    @Override
    protected int getEmptyBodyResId() {
        return R.string.quizzes_empty_placeholder_text_body;
    }

    @Override
    protected int getEmptyIconResId() {
        return R.drawable.empty_quizzes;
    }

    @Nullable @Override
    protected Integer getEmptyTitleResId() {
        return R.string.quizzes_empty_placeholder_text_title;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.quizzes;
    }

    @Override
    protected Integer getEventType() {
        return null;
    }

    @Override
    protected boolean matchesFilter(@NonNull final UserEvent item) {
        // extra_id is looked up as a course id: with the cache holding {7: "MATH 101"}, an event
        // with extra_id 7 passes and one with extra_id 9 is dropped.
        final long id = item.extra_id;
        return courseNames.getCourseName(id) != null;
    }

    @Override
    protected void loadItems(final NonNullResultCallback<List<UserEvent>> callback) {
        courseNames.loadCourseNames(new ResultCallback<Void>() {
            @Override
            public void result(@Nullable final Void ignored) {
                controller.getApiCaller().getUserEvents(new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
                    @Override
                    protected void requestResult(@Nullable final ResourcesListResource<UserEvent> response, final int httpCode, final String errorMessage) {
                        // On failure the page closes and the list callback is not invoked.
                        if (response == null) {
                            closeSubPageWithHttpErrorCode(httpCode);
                            return;
                        }
                        final List<UserEvent> res = new ArrayList<>();
                        for (final UserEvent event : response.resourcesList) {
                            // 39: quiz events
                            if (event.type == 39) {
                                res.add(event);
                            }
                        }
                        callback.result(res);
                    }
                });
            }
        });
    }

    @Override
    protected boolean isAllDay(@NonNull final UserEvent item) {
        return false;
    }

    @Override
    protected UserEvent toUserEvent(@NonNull final UserEvent item) {
        return item;
    }

    @Override
    protected String getCategory(@NonNull final UserEvent item) {
        final long id = item.extra_id;
        final String res = courseNames.getCourseName(id);
        // Gives an empty string instead of null for an event whose course is not cached.
        return res == null ? "" : res;
    }

    @Override
    protected long getLastEditTime(@NonNull final UserEvent item) {
        // Using the start time here makes the ongoing section sort the same way as start times.
        return getStartTime(item);
    }

    @Override
    protected long getStartTime(@NonNull final UserEvent item) {
        // The API value is in seconds: a start of 60 becomes 60000 ms, the unit the base page
        // compares with System.currentTimeMillis.
        return item.start * 1000L;
    }
}
