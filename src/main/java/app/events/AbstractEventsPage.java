/*
 * Shows a pull-to-refresh list of events that a subclass loads through requestEvents. The list has
 * a status header built from the subclass's empty icon and message plus a browse button, and a
 * refresh row as its footer. initComponents builds the adapter, wires its fetching, row rendering
 * and click handling, then starts the first load through refreshUI. Each fetch asks requestEvents
 * for the whole list at once. Each tapped row goes through openEvent, which picks a detail page
 * from the event's concrete type.
 */
package app.events;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.rowui.PaginatedListAdapter;
import app.screens.AnalyticsAction;
import app.semester.UserEventDetailPage;
import app.ui.dialog.DrawableUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.EventInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;

public abstract class AbstractEventsPage extends ClosableSubPage {
    /**
     * Created in initComponents; refreshUI dereferences it, so refreshUI must not run before
     * initComponents has run.
     */
    private ResourceListAdapter<EventInterface> eventsAdapter;

    AbstractEventsPage(@NonNull MainView mainView) {
        super(mainView);
    }

    /**
     * Final so every subclass shares one list layout and the view id that initComponents looks up
     * in it.
     */
    @Override
    protected final int getLayoutID() {
        return R.layout.subpage_my_events;
    }

    @Override
    protected void initComponents(View view) {
        REPullRecyclerView pullRecyclerView = view.findViewById(R.id.subpage_my_events_pulllistview);

        eventsAdapter = new ResourceListAdapter<EventInterface>(controller.getMainActivity(), pullRecyclerView) {
            @Override
            protected int getPageSize() {
                // A maximum page size, with fetchObjects ignoring offset and limit, means the
                // adapter gets the whole list as one page from a single request.
                return Integer.MAX_VALUE;
            }

            @Override
            protected View createFooterView() {
                return createClickableRow(controller.getMainActivity(), controller.getMainActivity().getString(R.string.refresh));
            }

            @Override
            protected View createHeaderView() {
                return PaginatedListAdapter.createStatusView(controller.getMainActivity(), getEmptyIconResId(), getEmptyMessage(),
                        getBrowseLabel(), createBrowseEventsListener());
            }

            @Override
            protected void fetchObjects(int offset, int limit, @NonNull final ListCallback<EventInterface> callback) {
                // offset and limit are not forwarded; requestEvents is asked for the full list.
                requestEvents(new GetRequestCallBack<ResourcesListResource<? extends EventInterface>>() {
                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<? extends EventInterface> result, int httpStatusCode, String errorMessage) {
                        ArrayList<EventInterface> events;
                        // A null result reaches the adapter as a null list. Otherwise the items
                        // are copied into a new ArrayList<EventInterface>, because the result
                        // holds a list of some subtype of EventInterface that cannot be handed
                        // over as a list of EventInterface directly.
                        if (result == null) {
                            events = null;
                        } else {
                            events = new ArrayList<>();
                            events.addAll(result.resourcesList);
                        }
                        callback.onList(events);
                    }
                });
            }

            @Override
            @NonNull
            protected AbstractUIBParams createParams(@NonNull EventInterface eventInterface) {
                // getStart() is multiplied by 1000 because fromEpochMillis expects milliseconds,
                // so a start of 90 seconds becomes 90000 ms; isAllDay is passed on to the
                // formatter.
                return new UIBImageRowItem.Params(controller.getMainActivity())
                        .setImage(new DrawableUtils.IconSpec(eventInterface.getThumbImageUrl()))
                        .setTitle(eventInterface.getTitle())
                        .setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochMillis(eventInterface.getStart() * 1000L), eventInterface.isAllDay()));
            }

            @Override
            protected long getObjectId(@NonNull EventInterface eventInterface) {
                return eventInterface.getId();
            }
        };
        pullRecyclerView.setAdapter(eventsAdapter);
        eventsAdapter.setClickAction(new ItemAction<AbstractUIBParams>() {
            @Override
            public void handleClick(@Nullable AbstractUIBParams uibConfigParamsObj, @NonNull ActionCallback actionCallback) {
                // Rows whose params carry no associated event are ignored; otherwise the event's
                // page opens and its id is passed to the action callback as extra.
                EventInterface previewedEvent = AbstractUIBParams.getAssociatedObject(uibConfigParamsObj);
                if (previewedEvent == null) return;

                openEvent(previewedEvent);
                actionCallback.executeWithExtra(previewedEvent.getId());
            }
        });

        // The first load starts only once the adapter and its click action are in place.
        refreshUI();
    }

    @NonNull
    private String getBrowseLabel() {
        return controller.getMainActivity().getString(R.string.browse_events);
    }

    @NonNull
    private ClickListener createBrowseEventsListener() {
        // Opens the campus events list with no store filter; the listener is tagged with
        // BROWSE_EVENTS.
        return new ClickListener(AnalyticsAction.BROWSE_EVENTS) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                openPage(new CampusEventsPage(mainView));
                actionCallback.execute();
            }
        };
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        eventsAdapter.refresh();
    }

    protected abstract int getEmptyIconResId();

    @NonNull
    protected abstract String getEmptyMessage();

    /**
     * Implementations must complete the callback with a list resource or with a null result, which
     * fetchObjects turns into a null list for the adapter.
     */
    protected abstract void requestEvents(GetRequestCallBack<ResourcesListResource<? extends EventInterface>> callback);

    private void openEvent(@NonNull EventInterface object) {
        // A UnifiedEvent is unwrapped to its eventObj so the type checks below see the underlying
        // Event or UserEvent.
        EventInterface o = object instanceof UnifiedEvent ? ((UnifiedEvent) object).eventObj : object;
        ClosableSubPage page;
        // An Event opens its detail page by its own id. A UserEvent of type 3 opens the campus
        // event page for its extra_id, so extra_id 42 opens EventDetailPage for 42. Other
        // UserEvents open UserEventDetailPage, and any other type opens nothing.
        if (o instanceof Event) {
            page = new EventDetailPage(mainView, o.getId());
        } else if (o instanceof UserEvent) {
            UserEvent userEvent = (UserEvent) o;
            // a user event of this type points to a campus event through extra_id
            if (userEvent.type == 3) {
                openPage(new EventDetailPage(mainView, userEvent.extra_id));
                return;
            }

            page = new UserEventDetailPage(mainView, o.getId());
        } else {
            return;
        }
        openPage(page);
    }
}
