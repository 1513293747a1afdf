/*
 * Keeps the title of the section that owns the first visible row pinned over a sectioned list
 * while it scrolls. The list's container fills this frame, and each scroll event posts an update.
 * The update compares the section of the first visible row with the one seen last time. When it
 * differs, it lifts that section's title out of the first row into this frame, leaving a same-size
 * placeholder, and hands the old pinned title back to its row or to the adapter's pool. A bottom
 * margin then pushes the pinned title up as the next section's row reaches it. Data changes in the
 * adapter reset all of this through resetPinnedView.
 */
package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.slidingtitlelistview.SectionedListAdapter.RowHolder;

/**
 * A base class for views which can contain both a {@link REAListView} element and an element who appear at the top of the list when an item header is displayed at the top
 */
public abstract class AbstractSlidingTitleListViewContainer extends FrameLayout{
  /**
   * Row position seen at the last update. -1 means none yet, and getPreviousSectionPosition(-1)
   * returns -1, so the next update pins afresh.
   */
  private int     currentPosition = -1;
  /**
   * Section title currently shown as a child of this frame rather than inside a list row, or null.
   */
  private View    pinnedView      = null;
  /**
   * One empty view shared across rows that stands in for a lifted title, so it can sit in only one
   * row at a time.
   */
  private View placeholderView;

  public AbstractSlidingTitleListViewContainer(final Context context) {
    super(context);
    initListView(null);
  }

  public AbstractSlidingTitleListViewContainer(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initListView(attrs);
  }

  public AbstractSlidingTitleListViewContainer(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    initListView(attrs);
  }
  private AbsListView.OnScrollListener createScrollListener() {
    return new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(final AbsListView view, final int scrollState) {

      }
      @Override
      public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // A scroll event only queues an update; the pinned title is recomputed later, from the
        // list's message queue.
        AbstractSlidingTitleListViewContainer.this.scheduleUpdate();
      }
    };
  }
  /**
   * Row layout built by the adapter: a vertical layout tagged with a RowHolder, holding the
   * section title or placeholder when present and then the item view.
   */
  static class ASTLVLinearLayout extends LinearLayout {

    public ASTLVLinearLayout(final Context context) {
      super(context);
    }

  }

  /**
   * Swaps a row's title for the placeholder at index 0, sized to the title's measured width and
   * height so the row keeps its height. Returns the removed title, or null when the row had none.
   */
  private View detachPinnedView(final ASTLVLinearLayout parent) {
    final RowHolder holder = (RowHolder) parent.getTag();

    View view = null;
    if (holder.header != null) {
      view = parent.getChildAt(0);
      final int w = view.getWidth();
      final int h = view.getHeight();
      parent.removeViewAt(0);

      // keep the row height with an empty placeholder view
      if (placeholderView.getParent() != null) {
        ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
      }
      parent.addView(placeholderView, 0, new FrameLayout.LayoutParams(w, h));
      parent.removeView(view);
      holder.header = null;
    }
    return view;
  }

  /**
   * The title detached from the first row is handed to the adapter as the view to reuse. The
   * adapter's result is added to this frame at full width, with the height from its own layout
   * params.
   */
  private void attachPinnedView(final ASTLVLinearLayout parent, final int position) {
    final View oldPinned = detachPinnedView(parent);
    pinnedView = getListAdapter().getSectionView(position, oldPinned, this);
    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pinnedView.getLayoutParams().height);
    params.gravity = Gravity.BOTTOM;
    addView(pinnedView, params);
  }

  /**
   * ListView wraps its adapter in a HeaderViewListAdapter when header or footer views exist, so
   * that wrapper is unwrapped first.
   */
  private SectionedListAdapter getListAdapter() {
    final ListAdapter adapter = getListView().getAdapter();
    if (adapter instanceof HeaderViewListAdapter) {
      return (SectionedListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    } else {
      return (SectionedListAdapter) adapter;
    }
  }
  abstract protected REAListView  getListView();
  abstract protected View         getListViewContainer();
  /**
   * Runs during construction: the subclass builds the list in createListView, then the list's
   * container is added to fill this frame.
   */
  private void initListView(final AttributeSet attrs) {
    placeholderView = new View(getContext());
    createListView(attrs);
    getListView().addOnScrollListener(createScrollListener());
    addView(getListViewContainer(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Sets the bottom margin to the larger of listHeight - nextSectionTop and listHeight -
   * titleHeight. With height 1000, title 50 and next section top 30, the margin is 970, so the
   * title's bottom sits at 30. With the next section at 400, the margin is 950 and the title stays
   * at the top.
   */
  private void updatePinnedMargin(final int position) {
    if (pinnedView != null) {
      final int nextSectionPosition = getListAdapter().getNextSectionPosition(position);
      // The next section's child index is its offset from position. With no next section (-1) or
      // one below the screen, getChildAt returns null.
      final View nextItem = getListView().getChildAt(nextSectionPosition - position);
      int nextSectionTop;
      if (nextItem == null) {
        // next section is not visible yet
        nextSectionTop = getListView().getHeight();
      } else {
        nextSectionTop = nextItem.getTop();
      }
      final int topMargin = Math.max(getListView().getHeight() - nextSectionTop, getListView().getHeight() - pinnedView.getLayoutParams().height);
      final LayoutParams layoutParams = (FrameLayout.LayoutParams) pinnedView.getLayoutParams();
      layoutParams.gravity = Gravity.BOTTOM;
      layoutParams.bottomMargin = topMargin;
      pinnedView.setLayoutParams(layoutParams);
    }
  }

  /**
   * Returns a formerly pinned title to the row at position when that row is visible and below the
   * first row, replacing any title or placeholder there. Otherwise the title goes to the adapter's
   * pool.
   */
  private void placePinnedView(final View pinnedView, final int firstVisiblePosition, final int visibleItemCount, final int position) {
    if (pinnedView == null) {
      return;
    }
    removeView(pinnedView);
    final SectionedListAdapter adapter = getListAdapter();
    if (position > firstVisiblePosition && position < firstVisiblePosition + visibleItemCount) {
      final ASTLVLinearLayout parent = (ASTLVLinearLayout) getListView().getChildAt(position - firstVisiblePosition);
      if (parent != null) {
        final RowHolder holder = (RowHolder) parent.getTag();
        if (holder.header != null) {
          parent.removeView(holder.header);
          adapter.recycleView(holder.header);
        }
        // More than one child after the title was removed means the placeholder still sits at
        // index 0.
        if (parent.getChildCount() > 1) {
          parent.removeViewAt(0);
        }
        final int w = pinnedView.getWidth();
        final int h = pinnedView.getHeight();
        parent.addView(pinnedView, 0, new FrameLayout.LayoutParams(w, h));
        holder.header = pinnedView;
        return;
      }
    }
    adapter.recycleView(pinnedView);
  }

  private int scrollRequestCount = 0;
  /**
   * Each call posts an update for the list's current first position. A run is skipped when more
   * than ten newer requests followed it: request 5 still runs at counter 15 but is dropped at 16.
   */
  private void scheduleUpdate() {
    // skip the update when many newer scroll events were queued after this one
    final int requestId = ++scrollRequestCount;
    getListView().post(new Runnable() {
      @Override
      public void run() {
        if (requestId + 10 >= scrollRequestCount) {
          updatePinnedHeader(getListView().getFirstVisiblePosition(), getListView().getChildCount());
        }
      }
    });
  }

  private void updatePinnedHeader(final int firstVisiblePosition, final int visibleItemCount) {
    // While list header views are on screen, the first section row follows them. With 2 header
    // views, first position 0 uses child 2, position 1 uses child 1, and position 2 onwards uses
    // child 0.
    final View firstChild = getListView().getChildAt(Math.max(0, getListView().getHeaderViewsCount() - firstVisiblePosition));
    if (firstChild == null) {
      return;
    }
    // Rows not built by the adapter, such as list header views, leave the pinned title unchanged.
    if (!(firstChild instanceof ASTLVLinearLayout)) {
      return;
    }
    final ASTLVLinearLayout firstItem = (ASTLVLinearLayout) firstChild;
    final int oldPosition = getListAdapter().getPreviousSectionPosition(currentPosition);
    final int position = getListAdapter().getPreviousSectionPosition(firstVisiblePosition);
    final boolean hasNewSection = currentPosition != firstVisiblePosition;
    // The old pinned title is saved before attachPinnedView replaces pinnedView, then returned to
    // its own row or pooled.
    if (oldPosition != position) {
      final View subHeader = pinnedView;
      attachPinnedView(firstItem, firstVisiblePosition);
      placePinnedView(subHeader, firstVisiblePosition, visibleItemCount, oldPosition);
    } else if (hasNewSection) {
      if (firstItem.getChildCount() > 1) { // visible placeholder
        final View subHeader = detachPinnedView(firstItem);
        if (subHeader != null) {
          getListAdapter().recycleView(subHeader);
        }
      }
    }
    updatePinnedMargin(firstVisiblePosition);
    currentPosition = firstVisiblePosition;
  }
  /**
   * When given a SectionedListAdapter, the list first hands it this container, which the adapter's
   * notifyDataSetChanged calls back. The adapter arrives here before ListView wraps it.
   */
  REAListView createListView(final AttributeSet attrs) {
    return new REAListView(getContext(), attrs) {
      @Override
      public void setAdapter(final ListAdapter adapter) {
        if (adapter instanceof SectionedListAdapter) {
          ((SectionedListAdapter)adapter).setContainer(AbstractSlidingTitleListViewContainer.this);
        }
        super.setAdapter(adapter);
      }
    };
  }
  /**
   * Returns or pools the pinned title and clears it. Resetting currentPosition to -1 makes the
   * next update pin anew; the rows are then reloaded, scrolled back to the same first position,
   * and an update is scheduled.
   */
  void resetPinnedView() {
    final int firstVisiblePosition = getListView().getFirstVisiblePosition();
    final int visibleItemCount = getListView().getChildCount();

    if (pinnedView != null) {
      placePinnedView(pinnedView, firstVisiblePosition, visibleItemCount, currentPosition);
      pinnedView = null;
    }
    currentPosition = -1;

    // try to maintain position
    getListAdapter().notifyDataSetInvalidated();

    getListView().setSelection(firstVisiblePosition);
    scheduleUpdate();
  }
}
