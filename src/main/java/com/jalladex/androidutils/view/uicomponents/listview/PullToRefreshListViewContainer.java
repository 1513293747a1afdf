package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalladex.androidutils.view.uicomponents.pager.REHorizontalPagerScrollView;

import app.tracking.EventTracker;
import app.ui.ChartColors;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;

/**
 * Pull to refresh container holding a {@link REAListView}, which subclasses can replace
 * with some other implementation.
 */
public class PullToRefreshListViewContainer extends SwipeRefreshLayout {

    private REAListView listView;

    private OnRefreshListener refreshListener = null;

    private boolean motionEnabled = true;

    private boolean touchActive = false;
    private long lastPullToRefreshStartTime = 0;

    public PullToRefreshListViewContainer(Context context) {
        super(context);
        initView(context,null);
    }

    public PullToRefreshListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    /**
     * Only move events can veto interception; down and up always pass so the gesture state stays
     * consistent.
     */
    private boolean isRefreshAllowed(final MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            // only move events are checked
            return true;
        }

        // no refresh while a horizontally scrolling child is scrolled away from its start
        return !isContentScrolled(listView);
    }

    /**
     * Recursive search: true if any descendant horizontal pager is away from its start, so a
     * horizontal swipe there is not taken as a pull.
     */
    private static boolean isContentScrolled(final View view) {
        if (view instanceof REHorizontalPagerScrollView) {
            return ((REHorizontalPagerScrollView) view).isScrolled();
        }

        if (view instanceof ViewPager) {
            final ViewPager viewPager = (ViewPager) view;

            // Child order does not follow item order, so the page resting at screen x 0 is looked
            // for among all attached pages; a pager with no pages returns not-scrolled.
            boolean hasPage = false;
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                final View child = viewPager.getChildAt(i);
                if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor)
                    continue;
                hasPage = true;
                if (UiHelper.getLocationOnScreen(child).x == 0)
                    return false;
            }

            // No page at screen x 0 is taken as mid-swipe or off its resting position.
            return hasPage;

        }

        if (view instanceof ViewGroup) {
            for (int i=0; i<((ViewGroup) view).getChildCount(); i++) {
                if (isContentScrolled(((ViewGroup) view).getChildAt(i)))
                    return true;
            }
        }

        return false;
    }

    private void initView(final Context context, final AttributeSet attrs) {
        listView = createListView(context, attrs);
        listView.setId(ViewIds.pullToRefreshListView);
        addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setColorSchemeColors(ChartColors.colors);
        // Installed on the superclass directly because the overridden setOnRefreshListener only
        // stores the client listener.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventTracker.trackViewSimple(PullToRefreshListViewContainer.this, EventTracker.getOctonaryId());

                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
    }

    protected REAListView createListView(Context context, AttributeSet attrs) {
        return new REAListView(context, attrs);
    }


    public void stopRefreshing(){
        setRefreshing(false);
    }

    /**
     * @return last time of pull to refresh motion start
     */
    public long getLastPullToRefreshStartTime() {
        return lastPullToRefreshStartTime;
    }

    /**
     * @return inner ListView instance
     */
    public REAListView getListView() {
        return listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Interception needs all three: motion enabled, no scrolled horizontal child, and the base
        // class wanting it.
        return motionEnabled && isRefreshAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Records the time only on the first touch event of a gesture; touchActive is cleared in
        // stopNestedScroll.
        if (!touchActive) {
            lastPullToRefreshStartTime = System.currentTimeMillis();
        }

        touchActive = true;
        return super.onTouchEvent(event);
    }

    /**
     * Sets inner ListView adapter
     *
     * @param adapter adapter to be used
     */
    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Stores the listener instead of replacing the tracking wrapper, so tracking always runs
     * before it.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * @param motionEnabled if false, touch events are not intercepted
     */
    public void setPullToRefreshMotionEnabled(boolean motionEnabled) {
        this.motionEnabled = motionEnabled;
    }

    @Override
    public void stopNestedScroll() {
        touchActive = false;
        super.stopNestedScroll();
    }

}
