/*
 * A ViewPager whose touch handling can be turned off with setSwipeable; it is swipeable by
 * default.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class REViewPager extends ViewPager {
    private boolean swipeable = true;

    public REViewPager(Context context) {
        super(context);
    }

    public REViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    //Ignores swipe gestures while not swipeable
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When not swipeable, the short-circuit skips the superclass entirely, so the pager
        // neither intercepts nor consumes touches and they stay with its children.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }


}
