/*
 * Lists job listings in a paginated pull-to-refresh recycler view with a search header, and opens
 * JobDetailsPage for a tapped item. The ResourceAdapter fetches pages through the API client using
 * the page's current searchText. The search header only updates that field, and asks the adapter
 * to reload when a change crosses the three-character filter threshold. refreshUI reloads the
 * adapter only when a user is signed in. It runs at start-up and whenever the model reports its
 * list cleared.
 */
package app.joblisting;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uidatainfo.SearchController;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.listeners.EmptySocialListener;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.rowui.PaginatedListAdapter;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils;
import app.util.ResultCallback;

import java.util.List;

import schedule2.SearchHeaderController;

public class JobListPage extends ClosableSubPage {

    public JobListPage(MainView mainView) {
        super(mainView);
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_joblisting;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.job_listing;
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.pull_to_refresh_internal_view;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.JOB_LIST;
    }

    /**
     * Latest text from the search header. It starts empty, so the length checks never meet null.
     * It is read at fetch time, so every page fetch, later pages included, uses the current
     * filter.
     */
    private String searchText = "";
    private ResourceAdapter<JobListing> listAdapter;

    @Override
    public void initComponents(View rootView) {
        REPullRecyclerView pullRecyclerView = rootView.findViewById(R.id.subpage_joblisting_pulllistview);

        listAdapter = new ResourceAdapter<JobListing>(controller.getMainActivity(), pullRecyclerView) {
            @Override
            protected View createHeaderView() {
                return PaginatedListAdapter.createStatusView(controller.getMainActivity(), null, controller.getMainActivity().getString(R.string.no_search_results), null, null);
            }

            @Override
            protected void fetchObjects(int offset, int limit, @NonNull final ListCallback<JobListing> callback) {
                // Search texts shorter than 3 characters do not filter the list
                String searchText = JobListPage.this.searchText.length() < 3 ? null : JobListPage.this.searchText;
                // Offset and limit come from the adapter's paging. The fetched resource goes back
                // to the adapter's callback unchanged.
                controller.getApiClient().getJobListings(offset, limit, searchText, new GetRequestCallBack<ResourcesListResource<JobListing>>() {
                    @Override
                    protected void requestResult(ResourcesListResource<JobListing> resource) {
                        callback.onResult(resource);
                    }
                });
            }

            @Override
            protected long getObjectId(@NonNull JobListing item) {
                return item.id;
            }

            @NonNull
            @Override
            protected AbstractUIBParams createParams(@NonNull JobListing object) {
                // Each row shows the employer logo, the job title and the description.
                return (new UIBImageRowItem.Params(controller.getMainActivity()))
                        .setImage(new DrawableUtils.IconSpec(object.store_logo_url))
                        .setTitle(object.title)
                        .setDescription(object.description);
            }
        };

        pullRecyclerView.setAdapter(listAdapter);

        SearchController<Void> searchHeaderController = new SearchHeaderController<Void>(controller.getMainActivity(), this, rootView) {
            @Override
            protected void search(String searchText, final ResultCallback<List<Void>> callback) {
                // The field is updated before any early return, so later page fetches see the new
                // text even when no reload happens.
                String oldSearchText = JobListPage.this.searchText;
                JobListPage.this.searchText = searchText;

                // Nothing to reload while both old and new texts are below the filter threshold
                if (oldSearchText.length() < 3 && searchText.length() < 3) {
                    callback.result(null);
                    return;
                }

                // For example, "ab" to "abc" reloads with the filter "abc". "abc" back to "ab"
                // also reloads, because the old text was filtering, and now there is no filter.
                // "a" to "ab" reloads nothing. Here the search callback completes only after the
                // refresh finishes.
                listAdapter.refreshWith(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(null);
                    }
                });
            }

            @Override
            protected void displayResults(List<Void> results) {
            }
        };
        // Lets the search header react to the list being scrolled.
        pullRecyclerView.getRecyclerView().addOnScrollListener(searchHeaderController.getRecyclerScrollListener());

        listAdapter.setClickAction(new ItemAction<AbstractUIBParams>() {
            @Override
            public void handleClick(@Nullable AbstractUIBParams params, @NonNull ActionCallback callback) {
                // The listing is recovered from the object tied to the row's params. If there is
                // none, the click does nothing and the callback is never run.
                JobListing listing = (JobListing) AbstractUIBParams.getAssociatedObject(params);
                if (listing == null)
                    return;

                openPage(new JobDetailsPage(mainView, listing));

                // The listing id goes to the click callback after the details page has been
                // opened.
                callback.executeWithExtra(listing.id);
            }
        });

        // When the model reports that its list was cleared, the job list is fetched again.
        addModelListener(new EmptySocialListener() {
            @Override
            public void onListCleared() {
                refreshUI();
            }
        });

        refreshUI();
    }

    @Override
    public void refreshUI() {
        // With no signed-in user, no fetch is made and the list keeps its current content.
        if (controller.getSessionManager().getCurrentUser() == null)
            return;

        listAdapter.refresh();
    }
}
