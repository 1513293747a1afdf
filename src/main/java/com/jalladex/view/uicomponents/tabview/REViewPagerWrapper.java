/*
 * Puts a ViewPager above a row of circle tabs in a vertical LinearLayout. The pages are held in
 * one list, which the inner PagerAdapter serves. Every change to that list goes through
 * onPagesChanged, which refreshes the adapter, rebuilds the dots, reapplies accessibility and
 * requests layout. onMeasure sizes the pager from its pages when the wrapper's height is not
 * exact, and a page-change listener keeps accessibility in step with the current page.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mcgill.R;

import java.util.ArrayList;
import java.util.List;

import app.branding.BrandingColorStore;

/**
 * Pager of plain views with a row of page dots below it. Views declared as XML children of the
 * wrapper become its first pages; more are added with addPage. Unless its height is fixed, the
 * pager is as tall as its tallest page.
 */
public class REViewPagerWrapper extends LinearLayout {

    private final List<View> pages = new ArrayList<>();
    private final REViewPager viewPager;
    private final RECircleSlidingTabLayout tabs;
    /**
     * When true, the pages other than the current one are hidden from accessibility services.
     */
    private boolean accessibilityForFullPageViews = false;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override public int getCount() { return pages.size(); }

        @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }

        @NonNull @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final View page = pages.get(position);
            // A page re-added after removeAllPages may still hang in the pager until it is destroyed.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A page no longer in the list reports POSITION_NONE, so after notifyDataSetChanged
            // the pager destroys it; a kept page reports its new index.
            final int index = pages.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    };

    public REViewPagerWrapper(Context context) {
        this(context, null);
    }

    public REViewPagerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        viewPager = new REViewPager(context);
        // setViewPager gives the pager's own listener slot to the tab layout, so this listener is
        // added beside it rather than set.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { updatePagesAccessibility(); }
        });
        // Height 0 with weight 1 lets the pager fill the space the dots leave; onMeasure changes
        // this when the height is not fixed.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        tabs = new RECircleSlidingTabLayout(context);
        tabs.setSelectorSelectedColor(BrandingColorStore.getUiBrandingColor(context));
        tabs.setSelectorUnselectedColor(Color.LTGRAY);
        final LayoutParams tabsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_height));
        tabsParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tabs, tabsParams);
        // Bound after the adapter is set, so the dots are built from it at once.
        tabs.setViewPager(viewPager);
    }

    /**
     * The children inflated from XML come after the pager and the dots: they are moved into the
     * pages.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager and the dots are children 0 and 1, added in the constructor; every later child
        // came from XML and moves, in order, into the pages.
        while (getChildCount() > 2) {
            final View child = getChildAt(2);
            removeViewAt(2);
            pages.add(child);
        }
        onPagesChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final LayoutParams pagerParams = (LayoutParams) viewPager.getLayoutParams();
        // With an exact height the pager takes what the dots leave, by weight.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            pagerParams.height = 0;
            pagerParams.weight = 1f;
        } else {
            // Each page is measured at the content width with unlimited height; for pages of 120
            // and 200 px the pager becomes 200 px tall.
            final int pageWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int maxHeight = 0;
            for (final View page : pages) {
                page.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxHeight = Math.max(maxHeight, page.getMeasuredHeight());
            }
            pagerParams.height = maxHeight;
            pagerParams.weight = 0f;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void onPagesChanged() {
        // The adapter is notified first, so the dots are rebuilt from the new page count.
        adapter.notifyDataSetChanged();
        tabs.populateTabStrip();
        updatePagesAccessibility();
        requestLayout();
    }

    /**
     * With full-page views, only the page on screen is read by accessibility services.
     */
    private void updatePagesAccessibility() {
        final int current = viewPager.getCurrentItem();
        for (int i = 0; i < pages.size(); i++) {
            // With the flag off every page stays AUTO; with it on and page 1 of 3 current, pages 0
            // and 2 get NO_HIDE_DESCENDANTS.
            pages.get(i).setImportantForAccessibility(!accessibilityForFullPageViews || i == current
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    public void addPage(@NonNull View page) {
        pages.add(page);
        onPagesChanged();
    }

    public void removeAllPages() {
        pages.clear();
        onPagesChanged();
    }

    public void clearPages() {
        removeAllPages();
    }

    public View getPageAt(int index) {
        return pages.get(index);
    }

    public View getPageView(int index) {
        return getPageAt(index);
    }

    public int getCurrentPageByIndex() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentPageByIndex(int index) {
        // Jumps to the page without the smooth scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    public void setTabsVisible(boolean visible) {
        tabs.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTabsColors(int selectedColor, int unselectedColor) {
        tabs.setSelectorSelectedColor(selectedColor);
        tabs.setSelectorUnselectedColor(unselectedColor);
        // The strip is redrawn so the new colors show on the existing dots.
        tabs.tabStrip.invalidate();
    }

    public void setAccessibilityForFullPageViews(boolean fullPageViews) {
        accessibilityForFullPageViews = fullPageViews;
        updatePagesAccessibility();
    }

    public void setOnPageChangeListener(@Nullable ViewPager.OnPageChangeListener listener) {
        // Stored by the tabs, which forward the pager's events to it.
        tabs.setOnPageChangeListener(listener);
    }
}
