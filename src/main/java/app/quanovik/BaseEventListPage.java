package app.quanovik;

import androidx.annotation.NonNull;

import app.schedule4.CalendarEvent;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;

import java.util.List;

public abstract class BaseEventListPage extends BaseMyEventsPage<CalendarEvent> {

    BaseEventListPage(final MainView mainView) {
        super(mainView);
    }

    @Override
    protected int getEmptyIconResId() {
        return R.drawable.empty_assignments;
    }

    @Override
    protected boolean isAllDay(@NonNull final CalendarEvent item) {
        return false;
    }

    @Override
    protected void loadItems(final NonNullResultCallback<List<CalendarEvent>> callback) {
        callback.result(controller.getProfileService().getAlarmScheduler().getTodoItems());
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        if(controller.getServiceHolder().hasCourseOrEventData()) {
            controller.getProfileService().getConnectivityScheduler().download();
        }
    }

    @Override
    protected UserEvent toUserEvent(@NonNull final CalendarEvent item) {
        return item.event;
    }

    @Override
    protected String getCategory(@NonNull final CalendarEvent item) {
        final int resID;
        // Type 8 is labelled as an assignment, 39 as a quiz, and any other type falls back to the
        // generic due-date label.
        switch (item.event.type) {
            case 8:
                resID = R.string.assignment;
                break;
            case 39:
                resID = R.string.quiz;
                break;
            default:
                resID = R.string.due_date;
                break;
        }
        return controller.getActivity().getString(resID);
    }

    @Override
    protected long getLastEditTime(@NonNull final CalendarEvent item) {
        return item.event.last_edit_time;
    }

    @Override
    protected long getStartTime(@NonNull final CalendarEvent item) {
        return item.event.getStartTimeEpochMillis();
    }
}
