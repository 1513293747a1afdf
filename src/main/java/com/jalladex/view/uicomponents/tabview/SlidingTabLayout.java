package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.UiHelper;

/**
 * Scrollable row of tabs for a ViewPager: one tab per page, a tap on a tab selects its page, and
 * the strip's indicator follows the pager while it scrolls. Subclasses choose the strip and the
 * tab views.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * One child view per tab, in page order: tab i is page i.
     */
    protected final TabIndicatorStrip tabStrip;

    @Nullable
    private ViewPager viewPager;
    @Nullable
    private ViewPager.OnPageChangeListener pageChangeListener;

    private int tabViewLayoutId;
    private int tabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // With few tabs, the strip stretches to the full width.
        setFillViewport(true);

        tabStrip = createIndicatorStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Subclasses override this to use another strip. It runs from the constructor, before subclass
     * fields are set, so it must not depend on them.
     */
    protected TabIndicatorStrip createIndicatorStrip(Context context) {
        return new TabIndicatorStrip(context);
    }

    /**
     * Tabs are inflated from this layout, with the page title set on the given TextView.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Takes effect at the next populateTabStrip. A layout id of 0 keeps the default text tab.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * One color per tab, repeated when there are more tabs than colors.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Listener that also receives the pager's events, since this layout takes the pager's own
     * listener slot.
     */
    public void setOnPageChangeListener(@Nullable ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(@Nullable ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Takes the pager's single listener slot and replaces whatever was set there.
            // Listeners added with addOnPageChangeListener stay.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
        }
        populateTabStrip();
    }

    /**
     * Rebuilds the tabs from the pager's adapter, e.g. after pages were added.
     */
    public void populateTabStrip() {
        // Old tabs are removed first, so with no pager or adapter the row stays empty.
        tabStrip.removeAllViews();
        final PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        final OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs carry no position, so the tapped one is found by identity; its index is its
                // page.
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    if (v == tabStrip.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            tabStrip.addView(createTabView(adapter, tabClickListener, i));
        }
        // Puts the indicator on the current page, with no offset.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    /**
     * Builds the tab of page pos: the custom tab layout if one is set, else a bold centered text.
     */
    View createTabView(PagerAdapter adapter, OnClickListener listener, int pos) {
        final View tabView;
        final TextView titleView;
        if (tabViewLayoutId != 0) {
            tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            // If the layout lacks that id, titleView is null and the tab gets no title.
            titleView = tabView.findViewById(tabViewTextViewId);
        } else {
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            // 16 dp of padding on each side.
            final int padding = Math.round(UiHelper.dpToPx(getContext(), 16));
            titleView.setPadding(padding, padding, padding, padding);
            tabView = titleView;
        }
        if (titleView != null) {
            titleView.setText(adapter.getPageTitle(pos));
        }
        tabView.setOnClickListener(listener);
        return tabView;
    }

    /**
     * Scrolls the row so that the tab being scrolled to stays in view.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // For example, a tab at 200 px, half way toward the next page with a tab 100 px wide,
            // scrolls the row to 250.
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions beyond the tabs, before the strip is rebuilt, are ignored, and the outside
            // listener is not told either.
            if (position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            final View selectedTab = tabStrip.getChildAt(position);
            // The pixel offset is the scroll fraction times this tab's width.
            scrollToTab(position, selectedTab == null ? 0 : (int) (positionOffset * selectedTab.getWidth()));
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so that onPageSelected can tell a tap from a swipe.
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A tap on a tab selects without scrolling events, so the strip is moved here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
