/*
 * Tracks ViewPager page selections. onPageSelected stores the new index, lets a subclass react,
 * and then reports a move from the old page's context to the new one, with the new index as the
 * extra number. Subclasses can override the action and the per-page context; by default every page
 * maps to the view's reference and to one fixed tracker id. Scroll callbacks are ignored.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import identity.HasId;
import identity.IdSource;

import app.tracking.EventTracker;

@SuppressWarnings("UnnecessaryUnboxing")
public class PagerPageListener implements ViewPager.OnPageChangeListener {

    protected void onPageChangedImpl(int position) {}
    
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override public void onPageScrollStateChanged(int state) {}

    private final View view;

    public PagerPageListener(View view) {
        this(view, null);
    }

    public PagerPageListener(View view, Integer initialPage) {
        this.view = view;
        // A null initial page leaves the current index null, so the first selection reports the
        // old context for a null index.
        this.currentPageIndex  = initialPage != null? initialPage.intValue() : null; //can be null
    }

    protected HasId getActionForPageSelect(Integer newPosition) {
        return EventTracker.getQuaternaryId();
    }

    @Nullable
    protected IdSource getContextFromPageIndex(Integer pageIndex) {
        return EventTracker.getRefForView(view);
    }

    private Integer currentPageIndex; //can be null

    public Integer getCurrentPageIndex() { //can be null
        return currentPageIndex;
    }

    @Override
    public final void onPageSelected(int newPosition) {
        Integer oldPosition = currentPageIndex;
        // The index is updated before the hook and the tracking, so getCurrentPageIndex already
        // returns the new position inside onPageChangedImpl.
        currentPageIndex = newPosition;

        onPageChangedImpl(newPosition);

        // The old position is null on the first selection when no initial page was given, so
        // overrides of getContextFromPageIndex must accept null.
        IdSource oldSource    = getContextFromPageIndex(oldPosition);
        HasId  selectedAction = getActionForPageSelect(newPosition);
        IdSource newSource    = getContextFromPageIndex(newPosition);


        EventTracker.trackViewFull(view, oldSource, selectedAction, newSource, (long) newPosition);
    }
}
