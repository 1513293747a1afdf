/*
 * Lists the user's upcoming events on the shared events list page, reading them from the profile
 * service's alarm scheduler rather than calling a web API method. The list reloads whenever a
 * schedule listener reports a reset.
 */
package app.events;

import android.view.View;

import androidx.annotation.NonNull;

import app.calendar.filter.EventFilter;
import app.listener.NoOpStateListener;
import app.screens.Screen;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.EventInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;

import java.util.List;

public class MyUpcomingEventsPage extends AbstractEventsPage {

    public MyUpcomingEventsPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_UPCOMING_EVENTS;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_upcoming_events;
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        // Registered after super.initComponents so the adapter already exists when onReset calls
        // refreshUI.
        addScheduleListener(new NoOpStateListener() {
            @Override
            public void onReset() {
                refreshUI();
            }
        });
    }

    @Override
    protected int getEmptyIconResId() {
        return R.drawable.ic_events_empty;
    }

    @NonNull
    @Override
    protected String getEmptyMessage() {
        return controller.getMainActivity().getString(R.string.no_events);
    }

    @Override
    protected void requestEvents(final GetRequestCallBack<ResourcesListResource<? extends EventInterface>> callback) {
        // Filters by type 3, the value openEvent routes to the campus event page, and by upcoming
        // only. The list is wrapped in a new resource inside a request result with status 0 and no
        // error message. That way it reaches the same callback as a web response and the result is
        // never null.
        controller.getProfileService().getAlarmScheduler().fetchFilteredEvents(new EventFilter().setTypes(3).setUpcomingOnly(true), new NonNullResultCallback<List<UserEvent>>() {
            @Override
            public void result(@NonNull List<UserEvent> object) {
                callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(new ResourcesListResource<>(object), new SLMAPIHTTPRequestResponse(0, null), null));
            }
        });
    }
}
