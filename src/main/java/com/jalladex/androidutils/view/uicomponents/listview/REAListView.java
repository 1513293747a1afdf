/*
 * ListView that owns its one platform scroll listener and fans events out to any number of
 * listeners added with addOnScrollListener. A ScrollTracker measures how many pixels a
 * touch-started scroll moved. OffsetTracker snapshots the first and last visible rows when
 * dragging starts. Each onScroll compares where those rows now sit and adds up the distance, and
 * when scrolling goes idle the total is sent to EventTracker. setOnScrollListener only logs a
 * warning, so listeners must come through addOnScrollListener.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import app.logging.Log2;
import app.tracking.EventTracker;
import app.ui.dialog.UiHelper;
import app.util.SynchronizedUniqueList;

public class REAListView extends ListView {

    private final ScrollTracker scrollTracker = new ScrollTracker();

    private final SynchronizedUniqueList<AbsListView.OnScrollListener> scrollListeners = new SynchronizedUniqueList<>();

    public REAListView(Context context) {
        super(context);

        setupAppearance();
    }

    public REAListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupAppearance();
    }

    public REAListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupAppearance();
    }

    public void addOnScrollListener(final AbsListView.OnScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // An IndexOutOfBoundsException while drawing children is printed and swallowed, so that
        // frame is drawn only in part rather than ending the draw pass with the exception.
        try {
            super.dispatchDraw(canvas);
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard only when a drag starts; flings and idle are ignored. Each call adds one
     * more listener.
     */
    public void hideKeyboardOnScrollIdle(@NonNull final View anchor) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view, final int first, final int count, final int total) {
                // Nothing
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                    UiHelper.hideKeyboard(getContext(), anchor);
            }
        });
    }

    /**
     * tracking is on from a TOUCH_SCROLL state until the next IDLE. FLING falls to the default
     * branch and leaves it on, so a fling after a drag is counted in the same total, while
     * onScroll calls outside that window are ignored. scrollStartTime updates on every non-idle
     * state.
     */
    private static final class ScrollTracker {
        private final OffsetTracker offsetTracker = new OffsetTracker();

        private boolean tracking = false;
        private long scrollStartTime = 0;
        private int onScrollLastValue = 0;

        void trackScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount) {
            if (!tracking) {
                return;
            }

            // Assigns rather than adds, because computeScrollOffset already returns the running
            // total since captureState.
            onScrollLastValue = offsetTracker.computeScrollOffset(view, firstVisibleItem, visibleItemCount);
        }

        void trackScrollState(final AbsListView view, final int scrollState) {
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                scrollStartTime = System.currentTimeMillis();
            }

            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    offsetTracker.captureState(view);
                    tracking = true;
                    break;
                case OnScrollListener.SCROLL_STATE_IDLE:
                    tracking = false;

                    // Only non-zero totals are reported; the total is then cleared so the next
                    // gesture starts from zero.
                    if (onScrollLastValue != 0) {
                        EventTracker.trackViewAt(view, EventTracker.getDenaryId(), (long) onScrollLastValue);
                        onScrollLastValue = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Positive results mean the anchor row moved up, that is, toward later rows.
     */
    private static final class OffsetTracker {

        private boolean hasState = false;
        private int accumulatedOffset = 0;
        private int firstPosition = 0;
        private int firstTop = 0;
        private int lastPosition = 0;
        private int lastBottom = 0;

        int computeScrollOffset(final AbsListView view, final int currentFirstVisibleItem, final int visibleItemCount) {
            if (!hasState) {
                captureState(view);
                return 0;
            }

            final int childCount = view.getChildCount();
            if (childCount < 1) {
                return 0;
            }

            final int currentFirstTop = view.getChildAt(0).getTop();

            final int currentLastVisibleItem = currentFirstVisibleItem + Math.max(0, visibleItemCount - 1);
            final int currentLastBottom = view.getChildAt(childCount - 1).getBottom();

            final int delta;

            // Anchors on the previous first row if it is still visible. Example: the old first
            // position is 10 with top 0; now the first visible item is 9 with 6 visible, so row 10
            // is child 1 with top 80, and delta = 0 - 80 = -80.
            if (currentFirstVisibleItem <= firstPosition && firstPosition <= currentLastVisibleItem) {
                final int idx = firstPosition - currentFirstVisibleItem;
                if (idx >= 0 && idx < childCount) {
                    final int top = view.getChildAt(idx).getTop();
                    delta = firstTop - top;
                } else {
                    delta = 0;
                }
            } else if (currentFirstVisibleItem <= lastPosition && lastPosition <= currentLastVisibleItem) {
                final int idx = (childCount - 1) - (currentLastVisibleItem - lastPosition);
                if (idx >= 0 && idx < childCount) {
                    final int bottom = view.getChildAt(idx).getBottom();
                    delta = lastBottom - bottom;
                } else {
                    delta = 0;
                }
            } else {
                delta = 0;
            }

            int scroll = accumulatedOffset + delta;
            accumulatedOffset = scroll;

            // Moves the anchors to the current rows so the next call measures only the new step.
            firstPosition = currentFirstVisibleItem;
            firstTop = currentFirstTop;
            lastPosition = currentLastVisibleItem;
            lastBottom = currentLastBottom;

            return scroll;
        }

        /**
         * Resets the running total. With no children, hasState stays false and the next
         * computeScrollOffset captures again and returns 0.
         */
        void captureState(AbsListView view) {
            hasState = false;

            int childCount = view.getChildCount();

            if (childCount < 1) {
                return;
            }

            accumulatedOffset = 0;

            firstPosition = view.getFirstVisiblePosition();
            firstTop = view.getChildAt(0).getTop();

            lastPosition = view.getLastVisiblePosition();
            lastBottom = view.getChildAt(childCount - 1).getBottom();

            hasState = true;
        }
    }

    private void notifyScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        for (final AbsListView.OnScrollListener scrollListener: scrollListeners.getItems())
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void notifyScrollStateChanged(final AbsListView view, final int scrollState) {
        for (final AbsListView.OnScrollListener scrollListener: scrollListeners.getItems())
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    private void setupAppearance() {
        // The divider is replaced only when one exists, so a list whose divider was removed stays
        // without one.
        setSelector(android.R.color.transparent);
        if (getDivider() != null) {
            setDivider(new ColorDrawable(0xffdedede));
            setDividerHeight(1);
        }

        installScrollListener();
    }

    private void installScrollListener() {
        // Calls super because this class's own setOnScrollListener does nothing. Tracking runs
        // before the listeners are notified.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                REAListView.this.scrollTracker.trackScroll(listView, firstVisibleItem, visibleItemCount);
                REAListView.this.notifyScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                REAListView.this.scrollTracker.trackScrollState(view, scrollState);
                REAListView.this.notifyScrollStateChanged(view, scrollState);
            }
        });
    }

    @Deprecated
    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        Log2.logEntry(Log2.Category.MISC, "WARNING - Using REAListView.setOnScrollListener which doesn't do anything. Should be using REAListView.addOnScrollListener instead!", true);
    }

    /**
     * System.currentTimeMillis of the most recent non-idle scroll state, or 0 before any scroll.
     */
    public long getLastScrollStartTime() {
        return scrollTracker.scrollStartTime;
    }
}
