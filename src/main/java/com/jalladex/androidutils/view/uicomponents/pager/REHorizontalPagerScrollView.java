package com.jalladex.androidutils.view.uicomponents.pager;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import app.branding.BrandingColorStore;

/**
 * Horizontal scroll view that pages: when the finger lifts, it settles on the page (one view
 * width) nearest to the scroll position. Its over-scroll glow takes the branding color.
 */
public class REHorizontalPagerScrollView extends HorizontalScrollView {

	public REHorizontalPagerScrollView(Context context) {
		super(context);
		refreshTheme();
	}

	public REHorizontalPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshTheme();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final boolean handled = super.onTouchEvent(ev);
		final int action = ev.getActionMasked();
		// Snapping is skipped while the width is 0, since there is then no page size.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
			// e.g. a 1000 px wide pager released at 1600 settles on page 2, at 2000
			final int page = Math.round(getScrollX() / (float) getWidth());
			// Runs after the superclass has handled the release, so the snap is started last.
			smoothScrollTo(page * getWidth(), 0);
		}
		return handled;
	}

	/**
	 * True when the view is away from its first page, so a swipe here belongs to the pager.
	 */
	public boolean isScrolled() {
		return getScrollX() != 0;
	}

	public void refreshTheme() {
		// setEdgeEffectColor exists from API 29. Older versions keep the default glow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			setEdgeEffectColor(BrandingColorStore.getUiBrandingColor(getContext()));
		}
	}
}
