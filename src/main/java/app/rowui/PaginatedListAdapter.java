/*
 * Loads a list in pages and shows it through a ListView, with a loading row and optional empty and
 * error footers. reload clears the data and fetches the first range, and showing the last row
 * fetches the next one; subclasses implement fetchPage and hand results back through loadPage,
 * loadPageFromResult or loadPageWithItems, which run optional before and after runnables around
 * appendItems. appendItems drops items whose stable ids are already known and counts skipped
 * leading items in prependedCount, which shifts the next range. UI work goes through
 * activity.runOnUiThread, so the before, append and after steps keep their order on the main
 * thread.
 */
package app.rowui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;

import app.tracking.EventTracker;
import app.tuple.NonNullPair;
import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;
import app.util.ListProvider;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class PaginatedListAdapter<T> extends SelectableArrayAdapter<T> {

    protected final ListView listView;

    private final Activity activity;
    /**
     * Set once a page returns fewer items than requested; stops automatic page loads until reload
     * clears it.
     */
    protected boolean endReached = false;
    /**
     * Count of placeholders and already known items skipped at the start of pages; added to the
     * next page's start so the requested range moves past them.
     */
    private int prependedCount = 0;
    /**
     * True while a page request is running; guards getViewInternal against starting a second one.
     */
    private boolean loadingMore = false;
    private NonNullPair<Integer, Integer> savedScrollPosition;
    private final Runnable refreshCallback;
    /**
     * Stable ids of items added by appendItems, used to drop duplicates that arrive in later
     * pages.
     */
    private final Set<Long> knownIds = new TreeSet<>();

    /**
     * Height taken from the inflated loading row and restored whenever it shows; hidden, the row
     * is 1 pixel high.
     */
    private int headerHeight = 0;
    private View headerView = null;

    // Footer view shown when loading a page fails.
    @Nullable private final View errorView;
    // Footer view shown when the first page comes back empty.
    @Nullable private final View emptyView;

    public PaginatedListAdapter(Activity activity,  ListView listView) {
        this(activity, listView, null);
    }

    private PaginatedListAdapter(
            final Activity activity,
            final ListView listView,
            Runnable refreshCallback) {
        super(activity, android.R.layout.simple_list_item_1);
        this.activity = activity;
        this.listView = listView;
        this.refreshCallback = refreshCallback;

        // getHeaderCount, createEmptyView and createErrorView are called from this constructor, so
        // overrides run before the subclass's own fields are initialized. With the default of 1
        // the loading row is added as a footer.
        if (getHeaderCount() != 0) {
            headerView = UiHelper.getLayoutInflater2(activity).inflate(LayoutIds.loadingRow, listView, false);
            // installing header loading view
            headerHeight = headerView.getLayoutParams().height;
            if (getHeaderCount() < 0) {
                listView.setHeaderDividersEnabled(false);
                listView.addHeaderView(headerView, null, false);
            } else {
                listView.setFooterDividersEnabled(false);
                listView.addFooterView(headerView, null, false);
            }
        }
        emptyView = createEmptyView();
        if (emptyView != null) {
            // Each status view gets its own FrameLayout footer, added after the loading footer, so
            // footers appear in the order loading, empty, error.
            final ViewGroup footerView = new FrameLayout(activity);
            footerView.addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.addFooterView(footerView);
        }

        errorView = createErrorView();
        if (errorView != null) {
            final ViewGroup footerView = new FrameLayout(activity);
            footerView.addView(errorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.addFooterView(footerView);
        }
        // Both status footers start hidden and the loading row collapsed.
        setFooterVisible(errorView, false);
        setFooterVisible(emptyView, false);
        setHeaderLoading(false);
    }

    public PaginatedListAdapter(final Activity activity, final PullToRefreshListViewContainer container) {
        // The refresh callback lets reload's after step stop the container's swipe indicator.
        this(activity, container.getListView(), new Runnable() {
            @Override public void run() {
                container.stopRefreshing();
            }
        });
        container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // refresh expands the loading row through setHeaderLoading(true); collapseHeader
                // then shrinks it back to 1 pixel while the swipe refresh runs, leaving
                // loadingMore true.
                refresh();
                collapseHeader();
            }
        });
    }
    /**
     * Collapses the loading indicator view.
     */
    private void collapseHeader() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headerView == null) { return; }
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                layoutParams.height = 1;
                headerView.setLayoutParams(layoutParams);
            }
        });
    }

    private void runRefreshCallback() {
        if (refreshCallback != null) {
            refreshCallback.run();
        }
    }

    /**
     * Appends a list of items to the item list; a null list shows the error view,
     * an empty first page shows the empty view.
     */
    private void appendItems(final List<T> items, final int afterIndex, final boolean isFirstLoad) {
        final boolean emptyOrInvalidList = items == null || items.isEmpty(); // to simplify the if below
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // null means the fetch failed and shows the error footer; an empty list shows the
                // empty footer only for the first page.
                if (emptyOrInvalidList && items == null) {
                    setFooterVisible(errorView, true);
                } else if (emptyOrInvalidList && isFirstLoad) {
                    setFooterVisible(emptyView, true);
                }
            }
        });

        final boolean hasFetchFailed = items == null;
        // A failed fetch leaves the data untouched and only ends the loading state.
        if (hasFetchFailed) {
            setHeaderLoading(false);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fewer items than requested means there is nothing more to load
                if (items.size() < afterIndex) {
                    endReached = true;
                }
                // Taken before adding, so onItemsAppended gets the position shown before the new
                // rows.
                int firstVisiblePos = listView.getFirstVisiblePosition();
                boolean extraLoaded = false;
                int added = 0;
                for (T item : items) {
                    final long id = getStableId(item);
                    boolean isAlreadyLoaded = isAlreadyLoaded(item);
                    boolean isPlaceholder = isPlaceholder(item);
                    // Placeholders are always counted and skipped; known items are counted only
                    // until the first new item, after which duplicates are skipped without
                    // counting. Example: known, placeholder, new, known adds 1 item and raises
                    // prependedCount by 2.
                    if (isPlaceholder) {
                        prependedCount += 1;
                    } else if (!extraLoaded) {
                        if (isAlreadyLoaded) {
                            prependedCount += 1;
                            continue;
                        } else {
                            extraLoaded = true;
                        }
                    }
                    if (isAlreadyLoaded || isPlaceholder) { continue; }
                    added++;
                    add(item);
                    knownIds.add(id);
                }
                //--- Item loaded callbacks
                notifyDataSetChanged();
                onItemsAppended(firstVisiblePos, added);

                setHeaderLoading(false);
                // A page with nothing new that was not short triggers the next page right away.
                if (!extraLoaded && !PaginatedListAdapter.this.endReached) {
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        setHeaderLoading(true);

        // Positions are 1-based. Example: 20 items shown, prependedCount 3 and a prefetch count of
        // 20 request positions 24 to 43.
        final int fromId = getCount() + 1 + getPrependedCount();
        final int toId = fromId + getPrefetchCount() - 1;
        fetchPage(fromId, toId, null, null);
    }

    private void setFooterVisible(@Nullable final View footerView, final boolean visible) {
        if (footerView == null) { return; }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
                if (layoutParams != null) {
                    // Hidden footers keep a 1 pixel height and turn INVISIBLE; the view passed in
                    // is the inner status view, not its FrameLayout wrapper.
                    layoutParams.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT: 1;
                    footerView.setLayoutParams(layoutParams);
                }
                footerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void setHeaderLoading(final boolean loading) {
        // Updated before the UI post, so the flag holds at once even when called off the main
        // thread.
        loadingMore = loading;
        if (headerView == null) { return; }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headerView == null) { return; }
                ViewGroup.LayoutParams layoutParams = loading ?
                        headerView.getLayoutParams() : headerView.getLayoutParams();
                // Loading restores the inflated height; idle collapses the row to 1 pixel.
                layoutParams.height = loading ? headerHeight : 1;
                headerView.setLayoutParams(layoutParams);
            }
        });
    }

    @SuppressLint("InflateParams")
    public static View createStatusView(@NonNull Activity activity,
            @Nullable Integer imageResId, @Nullable String message,
            @Nullable String buttonText, @Nullable View.OnClickListener onButtonClickListener) {
        // Inflated without a parent, so the layout root's own layout params are not applied here.
        View loadingView = activity.getLayoutInflater().inflate(LayoutIds.status_view, null);

        AbstractWebImageView image = loadingView.findViewById(ViewIds.status_image);
        // Each part is hidden when its argument is null; the button shows only with both a text
        // and a listener.
        if (imageResId == null) {
            image.setVisibility(View.GONE);
            image.setBitmapUrl(null);
        } else {
            image.setImageResource(imageResId);
        }

        TextView textView = loadingView.findViewById(ViewIds.status_message);
        if (message == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(message);
        }

        TextView button = loadingView.findViewById(ViewIds.status_button);
        if (buttonText == null || onButtonClickListener == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(buttonText);
            button.setOnClickListener(onButtonClickListener);
        }
        return loadingView;
    }

    /**
     * Captures the first visible position and the distance of its view to the top,
     * or returns null when that cannot be read.
     */
    @Nullable
    private static NonNullPair<Integer, Integer> captureScrollPosition(@NonNull ListView listView) {
        try {
            int firstVisiblePos = listView.getFirstVisiblePosition();
            // getChildAt(0) is null when the list shows no rows; that exception, like any other,
            // yields null.
            int distanceToTop = listView.getChildAt(0).getTop();
            return new NonNullPair<>(firstVisiblePos, distanceToTop);
        } catch (Throwable ignored) { return null; }
    }


    /**
     * Placement of the loading view: 0 for none, a negative number adds it as a header,
     * a positive number as a footer.
     */
    protected int getHeaderCount() { return 1; }

    /**
     * Creates an optional view to show when loading a page fails (none by default)
     */
    protected View createErrorView() { return null; }

    /**
     * Creates an optional view to show when the first page is empty (none by default)
     */
    protected View createEmptyView() { return null; }

    /**
     * Size used to request the first page when reloading.
     */
    protected int getPageSize() { return 20; }

    /**
     * Number of positions requested by each page after the first.
     */
    protected int getPrefetchCount() { return 20; }
    protected abstract long getStableId(T item);

    /**
     * Read by loadNextPage so the next range skips items already counted.
     */
    protected int getPrependedCount() { return prependedCount; }

    /**
     * null by default; a non-null position is selected after reload and addItemAndSelect, and
     * stops reload from saving the scroll position.
     */
    @Nullable
    protected Integer getSelectionPosition() { return null; }

    /**
     * Adds an item to this adapter list at the selected position and then notifies the rest of the list of a data set change.
     */
    public void addItemAt(T item, int position) {
        insert(item, position);
        notifyDataSetChanged();
    }

    public void addItemAndSelect(T item) {
        addItemFirst(item);
        final Integer selectedRowIdx = getSelectionPosition();
        if (selectedRowIdx != null) {
            listView.setSelection(selectedRowIdx);
        }
    }

    /**
     * Adds an item to this adapter list as first item and then notifies the rest of the list of a data set change.
     */
    public void addItemFirst(T item) {
        insert(item, 0);
        notifyDataSetChanged();
    }

    /**
     * Only ids recorded by appendItems count; items added through addItemAt, addItemFirst or the
     * replace methods are not in knownIds.
     */
    protected boolean isAlreadyLoaded(T item) {
        long stableId = getStableId(item);
        return knownIds.contains(stableId);
    }

    /**
     * Returning true makes appendItems skip the item and count it in prependedCount.
     */
    protected boolean isPlaceholder(T item) {
        return false;
    }

    /**
     * Called after each data set change and after each page load
     */
    protected void onLoadFinished() {
    }

    protected void loadPage(int firstIncl, int lastIncl, Runnable before, Runnable after) {
        // With no items appendItems takes the failed-fetch path: the error footer shows and
        // loading stops.
        loadPageWithItems(firstIncl, lastIncl, before, after, null);
    }

    protected void loadPageFromResult(final int firstIncl, final int lastIncl,
            final Runnable before, final Runnable after, ListProvider listProvider) {
        if (listProvider == null) {
            loadPage(firstIncl, lastIncl, before, after);
            return;
        }
        // A throwing provider is logged and its page also becomes a failed fetch.
        List<T> items = null;
        try {
            items = listProvider.getList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        loadPageWithItems(firstIncl, lastIncl, before, after, items);
    }

    protected void loadPageWithItems(
            final int firstIncl, final int lastIncl, Runnable before, Runnable after, List<T> items) {
        if (before != null) {
            before.run();
        }
        // The requested count and whether the range starts at 1 decide end-of-list and empty-view
        // handling. Because before, appendItems and after all send their UI work through
        // runOnUiThread in this order, reload's clear runs before the new items are added and its
        // scroll restore after.
        appendItems(items, lastIncl - firstIncl + 1, firstIncl == 1);
        if (after != null) {
            after.run();
        }
        // Runs here in addition to the call made by every notifyDataSetChanged.
        onLoadFinished();
    }

    /**
     * Replaces the item with the given id by the given item.
     * If the item is null, only the loading state is reset.
     */
    protected final void replaceItemById(final long id, final T item) {
        // A null item only ends the loading state started by reloadItemById.
        if (item == null) {
            setHeaderLoading(false);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //--- Find the item
                for(int i = 0; i < getCount(); i++) {
                    final T itemView = getItem(i);
                    final long idView = getStableId(itemView);
                    if (id == idView) {
                        // remove already notifies through the override; inserting at i keeps the
                        // item's position.
                        remove(itemView);
                        insert(item, i);
                        notifyDataSetChanged();
                        break; // found and replaced
                    }
                }
                // Runs whether or not the id was found.
                setHeaderLoading(false);
            }
        });
    }

    public void refresh() {
        reload(null);
    }

    public void reload(final Runnable ack) {
        // Shows the loading row and hides both status footers; the first range is 1 to
        // getPageSize() - 1, so with the default 20 a first page under 19 items sets endReached.
        setHeaderLoading(true);
        setFooterVisible(errorView, false);
        setFooterVisible(emptyView, false);
        // The before callback clears old data on the UI thread, which also saves the scroll
        // position when no selection position is defined; the after callback restores it.
        fetchPage(1, getPageSize() - 1, new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getSelectionPosition() == null) {
                            savedScrollPosition = captureScrollPosition(listView);
                        }
                        // Resetting knownIds and prependedCount lets the first page start fresh,
                        // and clearing endReached re-enables paging.
                        clear();
                        knownIds.clear();
                        prependedCount = 0;
                        endReached = false;
                    }
                });
            }
        }, new Runnable() {
            @Override 
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the swipe indicator when the adapter was built from a container.
                        runRefreshCallback();

                        final Integer selectedRowIdx = getSelectionPosition();
                        if (selectedRowIdx != null) {
                            listView.setSelection(selectedRowIdx);
                        } else if (savedScrollPosition != null) {
                            // Restore the scroll position captured before the list was cleared
                            listView.setSelectionFromTop(
                                    savedScrollPosition.getFirst(), savedScrollPosition.getSecond());
                        }
                        // Cleared so a later reload never restores an old position.
                        savedScrollPosition = null;
                    }
                });
                // ack is not posted, so when this runs off the main thread it may run before the
                // restore above.
                if (ack != null) { ack.run(); }
            }
        });
    }

    protected void updateItem(long id, @NonNull T item) {
        // By default the item is replaced with the same object; being protected, an override can
        // supply a new value.
        replaceItemById(id, item);
    }

    public void removeItemById(long id) {
        // Runs on the calling thread, unlike the other lookups, and removes only the first match.
        for(int i = 0; i < getCount(); i++) {
            final T itemView = getItem(i);
            final long itemId = getStableId(itemView);
            if (id == itemId) {
                remove(itemView);
                notifyDataSetChanged();
                return; // found
            }
        }
    }

    @Override
    @NonNull
    public View getViewInternal(int position, View convertView, ViewGroup parent) {
        final int count = getCount();
        // Showing the last row starts the next page unless the end is reached or a load is already
        // running.
        if (!endReached && count - 1 == position && !loadingMore) {
            loadNextPage();
        }
        return getItemView(position, getItem(position), parent, convertView);
    }

    @UiThread
    protected void onItemsAppended(int firstVisiblePos, int added) { }

    public void refreshItem(@NonNull final T item) {
        // Matches by the given item's stable id and puts it at the old index; unlike
        // replaceItemById it leaves the loading state alone.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //--- Find the item
                for(int i = 0; i < getCount(); i++) {
                    final T itemView = getItem(i);
                    if (getStableId(item) == getStableId(itemView)) {
                        remove(itemView);
                        insert(item, i);
                        notifyDataSetChanged();
                        break; // found
                    }
                }
            }
        });
    }

    public final void reloadItemById(long id) {
        setHeaderLoading(true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //--- Find the item
                for (int i = 0; i < getCount(); i++) {
                    T itemView = getItem(i);
                    long platformId = getStableId(itemView);

                    if (id == platformId) {
                        //--- Reload this item
                        if (itemView != null) {
                            // updateItem takes over here and, by default, replaceItemById ends the
                            // loading state.
                            updateItem(id, itemView);
                        }
                        return;
                    }
                }
                // Reached only when no item has the id.
                setHeaderLoading(false);
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every change notification also runs onLoadFinished.
        onLoadFinished();
    }

    @Override public void remove(T object) {
        super.remove(object);
        notifyDataSetChanged();
    }

    protected abstract void fetchPage(final int firstId, int lastId, Runnable ack1, Runnable ack2);
    protected abstract View getItemView(int position, T itemModel, ViewGroup parent, View reusableView);


    /**
     * The given text becomes the label of the view's only visible part, a button that calls
     * refresh(); the image and message are hidden.
     */
    protected final View createStatusViewWithRetry(@NonNull Activity activity, @NonNull String message) {
        return PaginatedListAdapter.createStatusView(activity, null, null, message,
                new ClickListener(EventTracker.getOctonaryId()) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback callback) {
                        refresh();
                    }
                });
    }
}
