package app.pagination;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;

import app.recycler.HeaderFooterAdapter;
import app.rowui.PaginatedListAdapter;
import app.tracking.EventTracker;
import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Provides pagination services for RecyclerViews. */
public abstract class PagedRecyclerController<T> extends HeaderFooterAdapter<T> {
  /** Activity that owns the RecyclerView */
  private final Activity activity;

  /** RecyclerView managed by this controller */
  protected final RecyclerView recyclerView;

  /**
   * Optional refresh action; if specified, this action will be executed whenever the refresh
   * operation is complete.
   */
  private final Runnable refreshAction;

  /**
   * When set to true, the last page has been reached and new pages shouldn't be requested.
   */
  protected boolean loading = false;

  /**
   * Offset applied to the start index of the next page, for fetched items that were skipped or
   * that did not map to exactly one row.
   */
  private int pendingCount = 0;

  /** When set to true, we are in the process of refreshing the list. */
  private boolean refreshing = false;

  /** Set of all IDs known thus far; used for duplication detection. */
  private final Set<Long> knownIds = new TreeSet<>();

  /** Height of the item containing the loading bar, from its layout params */
  private int headerHeight = 0;

  /** Loading UI (ProgressBar) */
  private View loadingView = null;

  /**
   * Optional header/footer views: if specified, one of them will be triggered for display when
   * entry number 0 is processed.
   */
  @Nullable private final View headerView, footerView;


  /**
   * Constructor
   *
   * @param activity Activity that owns the recyclerView
   * @param recyclerView internal RecyclerView managed by this controller
   */
  public PagedRecyclerController(@NonNull Activity activity, @NonNull RecyclerView recyclerView) {
    this(activity, recyclerView, null);
  }

  /**
   * Private constructor
   *
   * @param activity Activity that owns the recyclerView
   * @param recyclerView internal RecyclerView managed by this controller
   * @param refreshAction Runnable to execute after the refresh operation is complete (sometimes null)
   */
  private PagedRecyclerController(@NonNull Activity activity, @NonNull RecyclerView recyclerView,
      Runnable refreshAction) {
    super();
    this.activity = activity;
    this.recyclerView = recyclerView;
    this.refreshAction = refreshAction;

    /* Creates the UI for the pull indicator */
    if (getLoadingViewMode() != 0) {
      loadingView = UiHelper.getLayoutInflater2(activity).inflate(LayoutIds.loadingRow, recyclerView, false);
      headerHeight = loadingView.getLayoutParams().height;
      if (getLoadingViewMode() < 0) {
        // A negative mode puts the loading row above the data and a positive one puts it below, as
        // getLoadingViewMode() documents.
        addHeader(loadingView);
      } else {
        addFooter(loadingView);
      }
    }

    /*
     * Activates header/footer if defined; we have to use containers, because we want to use the
     * adapter's auto-hide features.
     */
    headerView = createHeaderView();
    if (headerView != null) {
      // Each optional view is wrapped in a frame so that it can be resized and hidden without
      // being removed from the adapter.
      FrameLayout frame = new FrameLayout(activity);
      frame.addView(headerView, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      // The header view is also added through addFooter, so it appears after the data rows rather
      // than at the top.
      addFooter(frame);
    }

    footerView = createFooterView();
    if (footerView != null) {
      FrameLayout frame = new FrameLayout(activity);
      frame.addView(footerView, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      addFooter(frame);
    }

    // Both views start hidden and are shown only after a load reports null or an empty first page.
    setViewVisible(footerView, false);
    setViewVisible(headerView, false);
    setLoadingState(false);
  }

  /**
   * Constructor.
   *
   * @param activity Activity that owns the recyclerView
   * @param refreshView REPullRecyclerView managed by this controller
   */
  public PagedRecyclerController(@NonNull Activity activity,
      @NonNull REPullRecyclerView refreshView) {
    this(activity, refreshView.getRecyclerView(),
        new Runnable() {
          @Override
          public void run() {
            refreshView.stopRefreshing();
          }
        });
    // A pull-to-refresh gesture reloads the list from the top and hides the loading row, because
    // the pull indicator already shows progress.
    refreshView.setOnRefreshListener(new REPullRecyclerView.PullToRefreshListener() {
      @Override
      public void onRefreshRequested(@NonNull Runnable stopRefreshing) {
        refresh();
        setLoadingViewVisible(false);
      }
    });
  }


  /**
   * Creates a callback for when the page is loaded.
   *
   * @param startIndex to fetch the data
   * @param endIndex to fetch the data
   * @param onDone callback to execute when the data is updated on the UI
   * @return new ListCallback
   */
  private ListCallback<T> createCallback(final int startIndex, final int endIndex, final Runnable onDone) {
    return new ListCallback<T>() {
      @Override
      public void onList(@Nullable List<T> list) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A refresh rebuilds the list from index 1, so the duplicate IDs, the pending offset
            // and the end-of-list flag must be reset along with the items.
            clearItems();
            knownIds.clear();
            pendingCount = 0;
            loading = false;
          }
        });

        // The reset above is only queued on the UI thread, and appendItems queues its own work
        // after it, so on the UI thread the clear always runs before the new items go in.
        appendItems(list, endIndex - startIndex + 1, startIndex == 1);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            runRefreshAction();
            Integer scrollPosition = getScrollPosition();
            if (scrollPosition != null) {
              recyclerView.scrollToPosition(scrollPosition);
            }
          }
        });

        if (onDone != null) {
          onDone.run();
        }
      }
    };
  }

  /** Runs the optional refresh Runnable defined in the constructor. */
  private void runRefreshAction() {
    if (refreshAction != null) {
      refreshAction.run();
    }
  }

  /**
   * This method is invoked with a list of items freshly coming from the controller, to append them in order
   *
   * @param itemList list freshly coming from the controller
   * @param pageSize length of the page asked for
   */
  private void appendItems(final List<T> itemList, final int pageSize, final boolean beginning) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A null list shows the footer view and ends loading without changing any items.
        if (itemList == null) {
          setViewVisible(footerView, true);
          return;
        }

        /* If there are no items at the head of the list, shows this section */
        if (itemList.isEmpty() && beginning) {
          setViewVisible(headerView, true);
        }
      }
    });

    if (itemList == null) {
      setLoadingState(false);
      return;
    }

    /*
     * Adds the items to the adapter; this has to be executed on the UI thread, because it also
     * updates the data modeled by the list, and this should *never* done out of the UI thread.
     */
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        /* Raises the flag if we are done loading */
        if (itemList.size() < pageSize) {
          loading = true;
        }

        /* Captures first visible position in the recycler */
        Integer firstVisibleItem = UiHelper.getFirstVisibleItemPosition(recyclerView);

        /* Becomes true once an item that is not known yet has been met */
        boolean duplicateSwitch = false;
        int appendedItems = 0;

        /* Analyzes each successive entry */
        for (T item: itemList) {
          long itemId = getItemIdFromParams(item);
          boolean isKnown = isKnown(item);
          boolean isExcluded = isExcluded(item);

          /* Excluded items should not affect how many entries we are requesting */
          if (isExcluded) {
            pendingCount++;
          } else {
            /* We stop allowing known items to count once we've seen a new one */
            if (!duplicateSwitch) {
              if (isKnown) {
                pendingCount++;
                continue;
              } else {
                duplicateSwitch = true;
              }
            }
          }

          /* Duplicate items should not be listed */
          if (isKnown || isExcluded) {
            continue;
          }
          appendedItems++;

          /* We must recalculate pending count if some blocks do not correspond to a row */
          int initCount = getDataCount();
          addItem(item);
          // If one item produces several data rows, the extra rows raise getDataCount(). The
          // offset is lowered by one for each extra row, and raised by one if no row is added.
          pendingCount -= getDataCount() - initCount - 1;
          knownIds.add(itemId);
        }

        /* Notifies listeners so they can show the added items */
        notifyDataSetChanged();
        onItemsAppended(firstVisibleItem == null ? 0 : firstVisibleItem, appendedItems);

        /* Disengage the loading flag if we are done for this cycle */
        setLoadingState(false);

        /* If only known items came back and more pages remain, requests the next page */
        if (!duplicateSwitch && !loading) {
          loadNextPage();
        }
      }
    });
  }

  /**
   * Called when the next page needs to be requested.
   */
  private void loadNextPage() {
    setLoadingState(true);
    // Indexes start at 1. Example: with 20 rows and 3 pending, the next request covers 24 through
    // 43.
    final int startIndex = getDataCount() + 1 + getPendingCount();
    // The next page uses getFirstPageSize(), while refreshWith uses getPageSize().
    final int endIndex = startIndex + getFirstPageSize() - 1;
    loadRange(startIndex, endIndex, new ListCallback<T>() {
      @Override
      public void onList(@Nullable List<T> list) {
        appendItems(list, endIndex - startIndex + 1, false);
      }
    });
  }

  /**
   * Sets a view's visibility, also taking into account the space occupied by this view.
   *
   * @param view to set visibility for
   * @param visible view's new visibility
   */
  private void setViewVisible(@Nullable final View view, final boolean visible) {
    if (view == null) {
      return;
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        if (layout != null) {
          // A hidden view is given a height of 1 rather than 0, which still keeps a row for it in
          // the adapter.
          layout.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
          view.setLayoutParams(layout);
        }
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      }
    });
  }

  /**
   * Sets the new loading mode for this view.
   *
   * @param isLoading new loading mode flag.
   */
  private void setLoadingState(boolean isLoading) {
    this.refreshing = isLoading;
    setLoadingViewVisible(isLoading);
  }

  /**
   * Shows or hides the loading view depending on the specified status.
   *
   * @param visible new visibility status for the loading view.
   */
  private void setLoadingViewVisible(final boolean visible) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (loadingView == null) {
          return;
        }

        // GONE removes the loading row's space, unlike setViewVisible, which uses INVISIBLE.
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    });
  }


  /**
   * Should return an ID that's unique and permanent for the specified item.
   *
   * @param item to get the ID for
   * @return a long, which must be unique per item
   */
  protected abstract long getItemIdFromParams(T item);

  /**
   * So we can know if an item must be skipped to preserve an accurate count, total number
   * of items to display must not include items we can't display.
   */
  protected boolean isExcluded(T item) {
    return false;
  }

  protected int getPageSize() {
    return 20;
  }

  protected int getFirstPageSize() {
    return 20;
  }

  protected abstract void loadRange(int startIndex, int endIndex, @NonNull ListCallback<T> callback);

  protected View createHeaderView() {
    return null;
  }

  protected View createFooterView() {
    return null;
  }

  /** To let children know whenever new items have been added (without jumps). */
  protected void onItemsAppended(int firstVisibleEntry, int numberOfAddedEntries) { }

  /** 0: no loading view; negative: loading view as header; positive: loading view as footer. */
  protected int getLoadingViewMode() {
    return 1;
  }

  /** Creates a status row which refreshes the list when clicked. */
  protected final View createClickableRow(@NonNull Activity activity, @NonNull String title) {
    return PaginatedListAdapter.createStatusView(activity, null, null, title,
        new ClickListener(EventTracker.getOctonaryId()) {
          @Override
          public void onClickImpl(View v, @NonNull ActionCallback callback) {
            refresh();
          }
        });
  }


  protected boolean isKnown(T item) {
    long id = getItemIdFromParams(item);

    return knownIds.contains(id);
  }

  protected int getPendingCount() {
    return pendingCount;
  }

  /** Override to allow child item to scroll to a particular location, after the list gets refreshed */
  @Nullable protected Integer getScrollPosition() {
    // The default returns 0, so every refresh scrolls back to the top. Returning null keeps the
    // current position.
    return 0;
  }


  /**
   * Refreshes the list to display it from the first item.
   */
  public void refresh() {
    refreshWith(null);
  }

  /**
   * Specialized version of {@link #refresh()}, which executes the specified Runnable once the
   * data has been received. NB: This is not to be confused with the refresh action passed in the
   * constructor, which is executed only after the data has been fetched and asynchronously
   * displayed in the UI.
   *
   * @param onRefresh Runnable to execute when refresh is complete.
   */
  public void refreshWith(Runnable onRefresh) {
    setLoadingState(true);
    setViewVisible(footerView, false);
    setViewVisible(headerView, false);

    // The refresh asks for items 1 through getPageSize() - 1, which is one fewer than a page; with
    // a page size of 20 that is 19 items.
    int endIndex = getPageSize() - 1;
    loadRange(1, endIndex, createCallback(1, endIndex, onRefresh));
  }

  @Override
  public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @Nullable T data) {
    // Binding the last data row starts the next page. This is skipped once the end is reached or
    // while a load is already running.
    if (!loading && getDataCount() - 1 == position - getHeaderCount() && !refreshing) {
      loadNextPage();
    }
  }
}
