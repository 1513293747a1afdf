/*
 * Narrows BaseEventListPage to assignments. loadItems wraps the parent's load and keeps only
 * events of type 8. Each row's category shows its course code when the event has a course. Times
 * are hidden, so rows show only a date.
 */
package app.quanovik;

import androidx.annotation.NonNull;

import app.util.NonNullResultCallback;

import app.schedule4.CalendarEvent;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAssignmentListPage extends BaseEventListPage {

    BaseAssignmentListPage(final MainView mainView) {
        super(mainView);
    }

    @Override
    protected boolean showTime() {
        return false;
    }

    @Override
    protected String getCategory(@NonNull final CalendarEvent item) {
        final ObbeRix course = item.course;
        // Without a course the parent's type-based label is used, which for type 8 is the
        // assignment string.
        return course == null ? super.getCategory(item) : course.course_code;
    }

    @Override
    protected void loadItems(final NonNullResultCallback<List<CalendarEvent>> callback) {
        // The filter runs inside the parent's callback, so it applies whenever the parent delivers
        // its list.
        super.loadItems(new NonNullResultCallback<List<CalendarEvent>>() {
            @Override
            public void result(@NonNull final List<CalendarEvent> value) {
                final List<CalendarEvent> res = new ArrayList<>();
                for (final CalendarEvent event : value) {
                    // 8: assignment events
                    if (event.event.type == 8) {
                        res.add(event);
                    }
                }
                callback.result(res);
            }
        });
    }
}
