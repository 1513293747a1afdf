/*
 * Lists campus events in a pull-to-refresh list. Without a filterId it shows all campus events,
 * narrowed by the text in a search header; with one, it shows that store's events and hides the
 * search button. A search produces no results of its own: it refreshes the adapter, whose
 * fetchObjects reads the current search text and calls the matching API method. Tapping a row
 * opens EventDetailPage, and the search header also listens to the list's scrolling.
 */
package app.events;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.rowui.PaginatedListAdapter;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.List;

import schedule2.SearchHeaderController;

public class CampusEventsPage extends ClosableSubPage {
    private ResourceAdapter<Event> eventsAdapter;
    /**
     * Null means the unfiltered, searchable campus list; a non-null value is passed as the store
     * id to getStoreEvents.
     */
    @Nullable
    private final Long filterId;

    public CampusEventsPage(MainView mainView) {
        this(mainView, null);
    }

    public CampusEventsPage(MainView mainView, @Nullable Long filterId) {
        super(mainView);
        this.filterId = filterId;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_events;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.events;
    }

    @Override
    protected int getSoftInputMode() {
        // Pan mode: the window pans rather than resizes when the soft keyboard shows.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public void initComponents(View view) {
        REPullRecyclerView pullRecyclerView = view.findViewById(R.id.page_events_pulltorefreshlistview);
        SearchHeaderController searchHeaderController = new SearchHeaderController<String>(controller.getMainActivity(), this, view) {
            @Override
            protected void search(String s, ResultCallback<List<String>> callback) {
                // eventsAdapter is a field read when search runs, so it must already be assigned
                // below by then. The callback gets a null result through refreshWith because
                // matches appear in the list itself, which is also why displayResults does
                // nothing.
                eventsAdapter.refreshWith(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(null);
                    }
                });
            }

            @Override
            protected void displayResults(List<String> list) {
            }
        };

        // With a store filter, fetchObjects never reads the search text, so the search button is
        // hidden.
        if (filterId != null) {
            setSearchButtonVisible(false);
        }

        eventsAdapter = new ResourceAdapter<Event>(mainView.getController().getMainActivity(), pullRecyclerView) {
            @Override
            protected void fetchObjects(int offset, int limit, @NonNull final ListCallback<Event> callback) {
                // Both branches forward the adapter's offset and limit, so this list is paged.
                // Only the unfiltered branch sends the search text, read at fetch time so each
                // refresh uses the latest query.
                if (filterId == null) {
                    String searchQuery = searchHeaderController.getSearchText();
                    controller.getApiCaller().getCampusEvents(offset, limit, searchQuery, new GetRequestCallBack<ResourcesListResource<Event>>() {
                        @Override
                        protected void requestResult(ResourcesListResource<Event> ObjectResource) {
                            callback.onResult(ObjectResource);
                        }
                    });
                } else {
                    controller.getApiCaller().getStoreEvents(filterId, offset, limit, new GetRequestCallBack<ResourcesListResource<Event>>() {
                        @Override
                        protected void requestResult(ResourcesListResource<Event> ObjectResource) {
                            callback.onResult(ObjectResource);
                        }
                    });
                }
            }

            @Override
            @NonNull
            protected AbstractUIBParams createParams(@NonNull Event event) {
                return new UIBImageRowItem.Params(controller.getMainActivity())
                        .setImage(new DrawableUtils.IconSpec(event.getThumbImageUrl()))
                        .setTitle(event.getTitle())
                        .setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochMillis(event.getStart() * 1000L), event.is_all_day));
            }

            @Override
            protected long getObjectId(@NonNull Event event) {
                return event.id;
            }

            @Override
            protected View createHeaderView() {
                // The header carries only the no-search-results message, with no icon, browse
                // label or listener.
                String emptyMessage = controller.getMainActivity().getString(R.string.no_search_results);
                return PaginatedListAdapter.createStatusView(controller.getMainActivity(), null, emptyMessage, null, null);
            }
        };
        pullRecyclerView.setAdapter(eventsAdapter);
        eventsAdapter.setClickAction(new ItemAction<AbstractUIBParams>() {
            @Override
            public void handleClick(@Nullable AbstractUIBParams uibConfigParamsObj, @NonNull ActionCallback actionCallback) {
                Event event = AbstractUIBParams.getAssociatedObject(uibConfigParamsObj);
                if (event == null) return;

                // Opens the detail page for the tapped event and passes its id as extra; rows
                // without an associated event are ignored.
                openPage(new EventDetailPage(mainView, event.id));
                actionCallback.executeWithExtra(event.id);
            }
        });
        // Lets the search header react to scrolling of the inner recycler view.
        pullRecyclerView.getRecyclerView().addOnScrollListener(searchHeaderController.getScrollListener());

        refreshUI();
    }

    @Nullable
    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.pull_to_refresh_internal_view;
    }

    @Override
    public void refreshUI() {
        // Reloads the adapter, which refetches using the current search text or the store filter.
        eventsAdapter.refresh();
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CAMPUS_EVENT_LIST;
    }
}
