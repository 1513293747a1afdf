/*
 * Horizontal scroll view that forwards every scroll change to the registered listeners. Once
 * scrolling settles, it reports to EventTracker the net horizontal distance since the last report.
 * Each scroll change pushes a deadline 500 ms ahead, and a single delayed check, reposted every
 * 501 ms, sends the delta only after that deadline has passed.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.tracking.EventTracker;

public class REAHorizontalScrollView extends HorizontalScrollView {

    private List<ScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Scroll position at the last report, which the next delta is measured from; with a report at
     * 40 and a settle at 120, the delta sent is 80.
     */
    private int lastScrollX = 0;

    private boolean scrollCheckPending = false;
    @Nullable
    private Long scrollEndTime = null;

    public REAHorizontalScrollView(Context context) {
        super(context);
    }

    public REAHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class ScrollListener {
        protected abstract void onScrolled(int currentX, int currentY, int oldX, int oldY);
    }

    public void addScrollListener(@NonNull final ScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
    }

    private void dispatchScrollDelta() {
        final int currentX = getScrollX();
        final int deltaX = currentX - lastScrollX;
        lastScrollX = currentX;

        EventTracker.trackViewAt(this, EventTracker.getSenaryId(), (long) deltaX);
    }

    /**
     * scrollCheckPending keeps at most one check posted. If scrolling moved the deadline forward
     * in the meantime, the check reposts itself instead of reporting.
     */
    private void scheduleScrollEndCheck() {
        if (scrollCheckPending) {
            return;
        }

        scrollCheckPending = true;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollCheckPending = false;

                if (scrollEndTime == null) {
                    return;
                }

                final long now = System.currentTimeMillis();

                // Must be strictly past the deadline: a last change at t=1000 sets the deadline to
                // 1500, and a check at 1501 reports.
                if (now > scrollEndTime) {
                    dispatchScrollDelta();
                } else {
                    scheduleScrollEndCheck();
                }
            }
        }, 501);
    }

    @Override
    protected void onScrollChanged(final int currentX, final int currentY, final int oldX, final int oldY) {
        super.onScrollChanged(currentX, currentY, oldX, oldY);

        scrollEndTime = System.currentTimeMillis() + 500;

        scheduleScrollEndCheck();

        for (final ScrollListener scrollListener: scrollListeners)
            scrollListener.onScrolled(currentX, currentY, oldX, oldY);
    }
}
