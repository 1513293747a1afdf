/*
 * Shows search results in a pull-to-refresh recycler whose paged adapter, supplied by a subclass,
 * does the actual loading. Typing in the search header does not produce results directly: it
 * triggers an adapter refresh, and the adapter reads the current query back through getSearchText.
 * initComponents must run first, since it creates both the header controller and the adapter that
 * the other methods use. viewAdded then starts the first refresh.
 */
package app.search2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.datasource.DataSourceListener;
import app.pagination.PagedRecyclerController;
import app.recycler.ItemAction;
import app.util.ResultCallback;
import schedule2.SearchHeaderController;

import java.util.List;

public abstract class AbstractSearchPage<T> extends ClosableSubPage {

    AbstractSearchPage(MainView mainView) {
        super(mainView);
    }

    @Override
    public int getLayoutID() { return R.layout.subpage_abstract_search; }

    @Override
    public Integer getAccTravFirstBodyViewId() { return R.id.pull_to_refresh_internal_view; }

    PagedRecyclerController<T> adapter;
    private SearchHeaderController<Void> searchHelper;

    @NonNull
    protected abstract PagedRecyclerController<T> createAdapter(@NonNull REPullRecyclerView pullView);
    @Nullable
    protected DataSourceListener<T> createFooter() { return null;}

    protected void attachView(@NonNull View view) { adapter.addHeader(view); }

    @Override
    public void initComponents(View view) {
        REPullRecyclerView pullView = view.findViewById(R.id.subpage_abstract_search_pull_recyclerview);

        // The header controller's result type is Void because it never holds results. Its search
        // only refreshes the adapter and reports null to the handler once that refresh has
        // finished.
        searchHelper = new SearchHeaderController<Void>(controller.getActivity(), this, view) {
            @Override
            protected void search(String s, ResultCallback<List<Void>> resultsHandler) {
                adapter.refreshWith(new Runnable() {
                    @Override
                    public void run() {
                        resultsHandler.result(null);
                    }
                });
            }

            @Override
            protected void displayResults(List<Void> results) {} // results are shown by the adapter
        };

        // The search callback above reads this field, so a search only works after this assignment
        // has run.
        adapter = createAdapter(pullView);
        // A null footer from the default createFooter is passed on unchanged.
        adapter.setDataSource(createFooter());
        pullView.setAdapter(adapter);

        // The header controller receives the recycler's scroll events, so it can react while the
        // list is scrolled.
        pullView.getRecyclerView().addOnScrollListener(searchHelper.getScrollListener());

        setWaitViewVisible(false);
    }

    @NonNull
    String getSearchText() { return searchHelper.getQuery(); }

    /**
     * A null listener clears the click action instead of wrapping it, so rows stop responding to
     * taps.
     */
    protected void setResultListener(@Nullable ItemAction<T> listener) {
        if (listener == null) {
            adapter.setClickAction(null);
        } else {
            //noinspection ConstantConditions
            adapter.setClickAction(listener);
        }
    }

    @Override
    protected void refreshUIImpl(@NonNull Runnable callback) { adapter.refreshWith(callback); }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Refreshes as soon as the page is attached, so a first page loads for the empty query.
        refreshUI();
    }
}
