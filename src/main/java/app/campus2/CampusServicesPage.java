/*
 * Shows a searchable, category-filterable list of campus services, each of which opens a detail
 * page when tapped. The category list loads first through a CategoryProvider; until it has loaded,
 * refreshUIImpl refreshes the categories instead of the services, and setCategories then triggers
 * the service-list refresh. A refresh's completion callback is parked in pendingRefresh and posted
 * once to the UI thread, either when the categories arrive or when a service page has been
 * fetched. Searches shorter than three characters are not sent, and each request is shaped by the
 * selected category and by the constructor's filter and excluded ids.
 */
package app.campus2;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.categoryselection.CategorySelectionPage;
import app.categoryselection.CategorySelectionPage.Category;
import app.categoryselection.CategorySelectionPage.CategoryProvider;
import app.listeners.EmptySocialListener;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.rowui.PaginatedListAdapter;
import schedule2.SearchHeaderController;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils.IconSpec;
import app.util.CommonUtils;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CampusServicesPage extends ClosableSubPage
{
    /**
     * Set once the categories first arrive; until then, refreshes go to the category picker.
     */
    private boolean categoriesLoaded = false;

    private ResourceAdapter<CampusService> listAdapter;
    private SearchHeaderController<Void> searchBar;
    private CategoryProvider categoryPicker = null;

    private String searchText = "";
    /**
     * The completion callback of the latest refreshUIImpl call; runPendingRefresh clears it after
     * posting it, so it runs once.
     */
    private Runnable pendingRefresh = null;
    /**
     * Null means no single category is selected, so requests fall back to the constructor's filter
     * ids.
     */
    private Long selectedCategoryId = null;

    /**
     * When non-empty, only these category ids are offered in the picker and used in queries.
     */
    @NonNull
    private final List<Long> categoryFilterIds;

    @NonNull
    private final List<Long> excludedCategoryIds;

    public CampusServicesPage(MainView mainView, @Nullable List<Long> categoryFilterIds, @Nullable List<Long> excludedCategoryIds) {
        super(mainView);

        // Null lists become empty ones, so the later contains and join calls need no null checks.
        if (categoryFilterIds == null) {
            this.categoryFilterIds = new ArrayList<>();
        }else {
            this.categoryFilterIds = categoryFilterIds;
        }

        if (excludedCategoryIds == null) {
            this.excludedCategoryIds = new ArrayList<>();
        }else {
            this.excludedCategoryIds = excludedCategoryIds;
        }
    }

    private void setupCategoryPicker()
    {
        categoryPicker = new CategoryProvider(mainView, this, getTitleString())
        {
            @Override
            public void setCategories(List<Category> categories)
            {
                // Marking the categories loaded before refreshing means a later refreshUIImpl
                // reloads the service list instead of refreshing the categories again.
                super.setCategories(categories);

                categoriesLoaded = true;
                // Completes any refresh that was waiting for the categories.
                runPendingRefresh();
                CampusServicesPage.this.refreshUI();
            }

            @Override
            protected CategorySelectionPage createPage()
            {
                // The selection page opens with the current category already selected.
                return new CategorySelectionPage(CampusServicesPage.this.mainView, this, selectedCategoryId)
                {
                    @Override
                    protected void onCategorySelected(Long id)
                    {
                        // Choosing a category updates the search hint to that category's name and
                        // reloads the list for it.
                        selectedCategoryId = id;
                        scheduleSearchHintUpdate();
                        CampusServicesPage.this.refreshUI();
                    }
                };
            }

            @Override
            protected void onRefresh()
            {
                // Categories rejected by isExcludedCategory never reach the picker. A null
                // response gives an empty list, which still counts as loaded.
                controller.getApiCaller().getCampusServiceCategories(new GetRequestCallBack<ResourcesListResource<CampusServiceCategory>>() {
                    @Override
                    protected void requestResult(ResourcesListResource<CampusServiceCategory> resource) {
                        List<Category> categories = new ArrayList<>();
                        if(resource != null) {
                            for(CampusServiceCategory serviceCategory: resource.resourcesList){
                                if(!isExcludedCategory(serviceCategory.id)){
                                    categories.add(new Category(serviceCategory.id, serviceCategory.name));
                                }
                            }
                        }

                        setCategories(categories);
                    }
                });
            }
        };
    }

    /**
     * A category is excluded when a filter list exists and lacks it, or when it is in the excluded
     * list. For example, filter [1, 2] with excluded [2] keeps only category 1: category 3 fails
     * the filter and category 2 is excluded.
     */
    private boolean isExcludedCategory(long catId){
        if (!categoryFilterIds.isEmpty() && !categoryFilterIds.contains(catId)) {
            return true;
        } else if (excludedCategoryIds.contains(catId)) {
            return true;
        }
        return false;
    }

    private void runPendingRefresh()
    {
        if (pendingRefresh != null)
        {
            // The callback is captured before pendingRefresh is cleared, so the posted task still
            // has it to run.
            final Runnable finalPendingRefresh = pendingRefresh;

            controller.getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    finalPendingRefresh.run();
                }
            });

            pendingRefresh = null;
        }
    }

    /**
     * The hint changes a view, so the update is posted to the UI thread; this is also called from
     * the selection callback.
     */
    private void scheduleSearchHintUpdate()
    {
        controller.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                updateSearchHint();
            }
        });
    }

    private void updateSearchHint()
    {
        // Falls back to the page title when nothing is selected or the selected id is not among
        // the loaded categories.
        String categoryName = getTitleString();

        if(categoryPicker != null)
        {
            for (Category category : categoryPicker.getCategories())
            {
                if (CommonUtils.objectsEqual(category.id, selectedCategoryId))
                {
                    categoryName = category.title;
                    break;
                }
            }
        }

        searchBar.getSearchField().setHint(controller.getActivity().getString(R.string.search_in_x, categoryName));
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.subpage_campus_services;
    }

    @Override
    protected int getSoftInputMode()
    {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext()
    {
        return Screen.CAMPUS_SERVICE_LIST;
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.campus_directory;
    }

    /**
     * Accessibility traversal goes close button, title, filter, search, then the list body.
     */
    @Override
    protected void getAccTravOrderViewIds(@NonNull List<Integer> order)
    {
        order.add(R.id.header_close_button);
        order.add(R.id.header_title_textview);
        order.add(R.id.header_filter_button);
        order.add(R.id.header_search_button);
        order.add(getAccTravFirstBodyViewId());
    }

    @NonNull
    @Override
    public Integer getAccTravFirstBodyViewId()
    {
        return R.id.pull_to_refresh_internal_view;
    }

    @Override
    public void initComponents(View rootView)
    {
        setupCategoryPicker();

        final REPullRecyclerView pullRecyclerView = rootView.findViewById(R.id.subpage_campus_services_listview);

        listAdapter = new ResourceAdapter<CampusService>(controller.getActivity(), pullRecyclerView)
        {
            @Override
            protected View createHeaderView()
            {
                return PaginatedListAdapter.createStatusView(controller.getActivity(), null, controller.getActivity().getString(R.string.no_search_results), null, null);
            }

            @Override
            protected void fetchObjects(int start, int count, @NonNull final ListCallback<CampusService> callback)
            {
                // Queries under three characters search nothing: "ab" sends null, while "abc"
                // sends "abc".
                String searchNeedsAtLeast3Characters = searchText.length() < 3 ? null : searchText;
                String excludedCatId = CommonUtils.joinWithComma(excludedCategoryIds);
                // An explicit selection overrides the constructor's filter; otherwise all filter
                // ids are sent as one comma-joined string.
                String categoryId = selectedCategoryId == null ? CommonUtils.joinWithComma(categoryFilterIds) : selectedCategoryId + "";
                controller.getApiCaller().getCampusServices(categoryId, excludedCatId, searchNeedsAtLeast3Characters, start, count, new GetRequestCallBack<ResourcesListResource<CampusService>>() {
                    @Override
                    protected void requestResult(ResourcesListResource<CampusService> resource) {
                        callback.onResult(resource);
                        // After each page result, any refresh callback still pending is released.
                        runPendingRefresh();
                    }
                });
            }

            @Override
            protected long getObjectId(@NonNull CampusService pageBuilderStoreCategory)
            {
                return pageBuilderStoreCategory.id;
            }

            @Override
            @NonNull
            protected AbstractUIBParams createParams(@NonNull CampusService service)
            {
                return new UIBImageRowItem.Params(controller.getActivity())
                        .setImage(new IconSpec(service.logo_url))
                        .setTitle(service.name)
                        .setDescription(service.description);
            }
        };

        searchBar = new SearchHeaderController<Void>(controller.getActivity(), this, rootView)
        {
            @Override
            protected void search(String query, final ResultCallback<List<Void>> callback)
            {
                String oldSearchText = searchText;
                searchText = query;

                // The list reloads only when the old or the new query reaches three characters.
                // Going from "ab" to "abc" reloads, "ab" to "a" only completes the callback, and
                // "abc" to "ab" reloads back to the unsearched list.
                if ((oldSearchText.length() < 3) && (searchText.length() < 3))
                {
                    callback.result(null);
                }
                else
                {
                    listAdapter.refreshWith(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.result(null);
                        }
                    });
                }
            }

            // The adapter shows the results, so the search controller's own result list of Void is
            // ignored.
            @Override
            protected void displayResults(List<Void> results)
            {
            }
        };

        // Sets the initial hint, which uses the page title unless a category is already selected
        // and loaded.
        scheduleSearchHintUpdate();

        // The list's scroll events are fed to the search header's scroll listener.
        pullRecyclerView.getRecyclerView().addOnScrollListener(this.searchBar.getScrollListener());

        listAdapter.setClickAction(new ItemAction<AbstractUIBParams>()
        {
            @Override
            public void handleClick(@Nullable AbstractUIBParams mainViewUIBParams, @NonNull ActionCallback actionCallback)
            {
                // A clicked row's params carry the CampusService they were built from; rows
                // without one are ignored.
                CampusService campusService = (CampusService) AbstractUIBParams.getAssociatedObject(mainViewUIBParams);
                if (campusService == null)
                {
                    return;
                }

                openPage(new CampusServiceDetailPage(mainView, campusService.id));

                // Reports the service id through the click's analytics callback.
                actionCallback.executeWithExtra(campusService.id);
            }
        });

        pullRecyclerView.setAdapter(listAdapter);

        // After a model error, the page refreshes again.
        addModelListener(new EmptySocialListener()
        {
            @Override
            public void onErrorOccurred()
            {
                refreshUI();
            }
        });

        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull Runnable runWhenUIRefreshIsFinished)
    {
        // A newer refresh replaces an older callback that has not yet been posted, so that older
        // callback never runs.
        pendingRefresh = runWhenUIRefreshIsFinished;

        // Before initComponents creates the picker there is nothing to load, so the callback is
        // released at once.
        if (categoryPicker == null)
        {
            runPendingRefresh();
        }
        else
        {
            if (categoriesLoaded)
            {
                controller.getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Clearing the items and notifying first empties the visible list before
                        // the new fetch refills it from the start.
                        listAdapter.clearItems();
                        listAdapter.notifyDataSetChanged();
                        listAdapter.refresh();
                    }
                });
            }
            else
            {
                // Loads the categories; setCategories then marks them loaded, releases the pending
                // callback and calls refreshUI.
                categoryPicker.refresh();
            }
        }
    }
}
