/*
 * Turns a search page into one that lists resources, each shown as a UI-block params row. The
 * adapter it creates pages through results 50 at a time. For each page it calls the subclass's
 * loadPage with the offset, count and current query. It converts each resource into row params
 * through the subclass's createParams and keys rows by getId. setItemListener unwraps a clicked
 * row back into its resource before calling a typed listener.
 */
package app.search2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import app.pagination.ListCallback;
import app.pagination.PagedRecyclerController;
import app.recycler.ItemAction;
import app.rowui.PaginatedListAdapter;

/**
 * The search page that displays rows with resources as items.
 * @param <T> The type of search results
 */
public abstract class ResourceSearchPage<T extends AbstractResource> extends AbstractSearchPage<AbstractUIBParams> {
    /**
     * These are the params classes the resource adapter is told it may display. They are passed
     * through unchanged from the constructor.
     */
    @NonNull
    private final Class<? extends AbstractUIBParams>[] paramClasses;

    @SuppressWarnings("WeakerAccess")
    protected ResourceSearchPage(MainView mainView, @NonNull Class<? extends AbstractUIBParams> ... paramClasses) {
        super(mainView);
        this.paramClasses = paramClasses;
    }

    @Override
    @NonNull
    protected PagedRecyclerController<AbstractUIBParams> createAdapter(@NonNull REPullRecyclerView pullView) {
        return new ResourceAdapter<T>(controller.getActivity(), pullView, paramClasses) {
            @Override
            protected View createHeaderView() {
                // This header is a status view carrying the no-results text.
                return PaginatedListAdapter.createStatusView(controller.getActivity(), null, controller.getActivity().getString(R.string.no_search_results), null, null);
            }

            @Override
            protected int getPageSize() {
                // The first page and every later page are both 50 items. With the first fetch at
                // start 0, the second fetch starts at 50.
                return 50;
            }

            @Override
            protected int getFirstPageSize() {
                return 50;
            }

            @Override
            protected void fetchObjects(int start, int num, @NonNull ListCallback<T> callback) {
                // The query is read at fetch time, so every page of a refresh uses whatever text
                // the header holds at that moment.
                loadPage(start, num, getSearchText(), callback);
            }

            @Override
            protected long getObjectId(@NonNull T obj) {
                return getId(obj);
            }

            @NonNull
            @Override
            protected AbstractUIBParams createParams(@NonNull T item) {
                // Delegates to the outer class so that subclasses implement only one createParams.
                return ResourceSearchPage.this.createParams(item);
            }
        };
    }

    protected abstract long getId(@NonNull T item);

    protected abstract AbstractUIBParams createParams(@NonNull T item);

    protected abstract void loadPage(int start, int num, @NonNull String text, @NonNull ListCallback<T> callback);

    @SuppressWarnings("unused")
    protected void setItemListener(@Nullable ItemAction<T> listener) {
        // A null listener becomes a null action, which AbstractSearchPage uses to clear clicks.
        super.setResultListener(listener == null ? null : new ItemAction<AbstractUIBParams>() {
            @Override
            public void handleClick(@Nullable AbstractUIBParams obj, @NonNull ActionCallback callback) {
                @SuppressWarnings("unchecked")
                T resource = (T) AbstractUIBParams.getAssociatedObject(obj);
                // Rows with no associated resource are ignored, so the typed listener never
                // receives null.
                if (resource == null) {return;}
                listener.handleClick(resource, callback);
            }
        });
    }

}
