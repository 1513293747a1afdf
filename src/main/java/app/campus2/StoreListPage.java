/*
 * Shows stores in pages of 50, filtered by the search header's text and, when an id was supplied,
 * by the first id in storeIds, which is sent as the subcampus parameter. The search header and the
 * adapter refer to each other: a search only asks the adapter to refresh, and fetchObjects reads
 * the current search text when it builds the request. Tapping a row opens that store's home page,
 * and a model listener reloads the list on errors and redraws it when the list is cleared.
 */
package app.campus2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.listeners.EmptySocialListener;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.rowui.PaginatedListAdapter;
import app.screens.Screen;
import app.storehome.StoreHomePage;
import app.ui.dialog.DrawableUtils;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import schedule2.SearchHeaderController;

import java.util.ArrayList;
import java.util.List;

/**
 * This page displays a searchable list of stores
 */
public class StoreListPage extends ClosableSubPage {

    /**
     * Set inside initComponents; refreshUI and the model listener dereference it, so neither may
     * run before that assignment.
     */
    private ResourceAdapter<Store>         storeAdapter;

    /**
     * Only the first element is used, as the subcampus filter; an empty list means no filter.
     */
    private final List<Long> storeIds;

    public StoreListPage(final MainView controller,
                         final Long storeId) {
        // Starts from an empty mutable list, so a null storeId leaves the page unfiltered.
        this(controller, new ArrayList<Long>());
        if (storeId != null) {
            storeIds.add(storeId);
        }
    }

    public StoreListPage(final MainView controller,
                         final List<Long> storeIds) {
        super(controller);
        // Keeps the caller's list itself rather than a copy, so changes the caller makes to it
        // later affect the next fetch.
        this.storeIds = storeIds;
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.pull_to_refresh_internal_view;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.STORE_LIST;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_store_list;
    }

    /**
     * Opens the detail page through the page container taken from controller; only store.id is
     * passed on.
     */
    private static void openStoreDetail(final MainController controller,
                                        final Store          store) {
        final MainView mainView = controller.getPageContainer();
        mainView.openPage(new StoreHomePage(mainView, store.id));
    }

    @Override
    public void initComponents(final View rootView) {
        final REPullRecyclerView pullListView = rootView.findViewById(R.id.subpage_store_list_pulltorefreshlistview);

        SearchHeaderController<Void> searchHeader = new SearchHeaderController<Void>(controller.getActivity(), this, rootView) {

            // The query argument is not used; fetchObjects reads the search text from the header
            // instead, so a search only refreshes the adapter and then reports a null result
            // through the runnable.
            @Override
            protected void search(String query, final ResultCallback<List<Void>> callback) {
                storeAdapter.refreshWith(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(null);
                    }
                });
            }

            // Left empty because the rows come from the adapter, not from this callback.
            @Override
            protected void displayResults(List<Void> list) {
            }
        };

        pullListView.setAdapter(storeAdapter = new ResourceAdapter<Store>(controller.getActivity(), pullListView) {
            @Override
            protected View createHeaderView() {
                return PaginatedListAdapter.createStatusView(controller.getActivity(),
                        null,
                        controller.getActivity().getString(R.string.no_search_results),
                        null,
                        null);
            }

            @Override
            protected int getPageSize() {
                return 50;
            }

            @Override
            protected int getFirstPageSize() {
                return 50;
            }

            @Override
            protected void fetchObjects(final int start, final int end, @NonNull final ListCallback<Store> callback) {
                // The subcampus id is null when the page was built without ids; otherwise it is
                // the first id only.
                Long subcampusId = storeIds.isEmpty() ? null : storeIds.get(0);
                controller.getApiCaller().getStores(subcampusId,
                        start,
                        end,
                        searchHeader.getSearchText(),
                        new GetRequestCallBack<ResourcesListResource<Store>>() {

                            @Override
                            protected void requestResult(final ResourcesListResource<Store> resource) {
                                // The resource is passed on unchanged, null included, so empty and
                                // error handling are left to the callback.
                                callback.onResult(resource);
                            }

                        });
            }

            @Override
            protected long getObjectId(@NonNull final Store item) {
                return item.id;
            }

            @NonNull
            @Override
            protected AbstractUIBParams createParams(@NonNull final Store store) {
                return new UIBImageRowItem.Params(controller.getActivity())
                        .setImage(new DrawableUtils.IconSpec(store.logo_url))
                        .setTitle(store.name)
                        .setDescription(store.description);
            }
        });

        storeAdapter.setClickAction(new ItemAction<AbstractUIBParams>() {
            @Override
            public void handleClick(@Nullable final AbstractUIBParams item, @NonNull final ActionCallback callback) {
                final Object object = AbstractUIBParams.getAssociatedObject(item);
                // Taps on rows with no associated object are ignored; any other row is cast to
                // Store.
                if (object == null) {
                    return;
                }

                final Store store = (Store) object;
                openStoreDetail(controller, store);
                callback.executeWithExtra(store.id);
            }
        });

        // Sends list scrolling to the search header's scroll listener.
        pullListView.getRecyclerView().addOnScrollListener(searchHeader.getScrollListener());

        addModelListener(new EmptySocialListener() {

            @Override
            public void onErrorOccurred() {
                // Errors trigger a full reload through refreshUI, while clearing the list only
                // redraws the existing rows on the UI thread.
                refreshUI();
            }

            @Override
            public void onListCleared() {
                controller.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        storeAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        refreshUI();
    }

    /**
     * Reloads through the adapter only.
     */
    @Override
    public void refreshUI() {
        storeAdapter.refresh();
    }

}
