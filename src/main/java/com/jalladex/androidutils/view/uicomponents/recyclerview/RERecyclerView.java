/*
 * Sets up a RecyclerView with a divider decoration, no item animations and a default vertical
 * LinearLayoutManager. A scroll listener records when scrolling last began and sums dx and dy.
 * When a scroll that included a drag returns to idle, it reports the totals through EventTracker
 * and resets them. The other methods delegate visible-position queries to UiHelper and send
 * scrollToPosition through the LinearLayoutManager offset call.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.EventTracker;
import app.ui.dialog.UiHelper;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerItemDecoration;

public class RERecyclerView extends RecyclerView {

	private long lastScrollStartTime = 0;
	private boolean dragging         = false;
	/**
	 * These totals collect every onScrolled delta, including programmatic scrolls, and are reset
	 * only when reported after a drag ends.
	 */
	private int totalScrollX         = 0;
	private int totalScrollY         = 0;
	
	public RERecyclerView(@NonNull Context context) {
    super(context);
    setup();
  }
	
	public RERecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setup();
  }
	
	private void setup(){
		/*Standard settings*/
		addItemDecoration(new DividerItemDecoration());
		setItemAnimator(null); /*disable animations*/

		/*Layout manager (default)*/
		setLayoutManager(new LinearLayoutManager(getContext()));
		
		/*Analytics tracking*/
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				// Both dragging and settling count as a start, so a fling after a drag refreshes
				// the time again.
				if (newState != SCROLL_STATE_IDLE) {
					lastScrollStartTime = System.currentTimeMillis();
				}
				if (newState == SCROLL_STATE_DRAGGING) {
					dragging = true;
				} else if (newState == SCROLL_STATE_IDLE && dragging) {
					dragging = false;
					// An axis that did not move is not reported, so a plain vertical scroll sends
					// only the Y event.
					if (totalScrollX != 0) {
						EventTracker.trackViewAt(RERecyclerView.this, EventTracker.getSenaryId(), (long) totalScrollX);
						totalScrollX = 0;
					}
					if (totalScrollY != 0) {
						EventTracker.trackViewAt(RERecyclerView.this, EventTracker.getDenaryId(), (long) totalScrollY);
						totalScrollY = 0;
					}
				}
				
			}

			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				totalScrollX += dx;
				totalScrollY += dy;
			}
		});
	}
	
	public @Nullable Integer getFirstVisibleIndex() {
		return UiHelper.getFirstVisibleItemPosition(this);
	}
	
	public @Nullable Integer getFirstVisibleItemOffset() {
		return UiHelper.getFirstVisibleItemTop(this);
	}
	
	public long getLastScrollStartTime() {
		return lastScrollStartTime;
	}
	
	public @Nullable Integer getLastVisibleIndex() {
		return UiHelper.getLastVisibleItemPosition(this);
	}
	
	/**
	 * Each call adds another listener, and the keyboard is hidden on every drag start, not once.
	 */
	public void hideKeyboardOnScroll(final @NonNull View target) {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (newState == SCROLL_STATE_DRAGGING) {
					UiHelper.hideKeyboard(getContext(), target);
				}
			}
		});
	}
	
	public void scrollToPositionWithOffset2(int position, int verticalOffset) {
		LayoutManager layoutManager = getLayoutManager();
		// Other layout managers make this a silent no-op; GridLayoutManager extends
		// LinearLayoutManager and is handled.
		if (!(layoutManager instanceof LinearLayoutManager)) {
			return;
		}
		
		((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, verticalOffset);
	}
	
	@Override
	public void scrollToPosition(int position) {
		// With offset 0, the item is aligned to the start edge instead of being scrolled the
		// minimum amount into view, and non-linear layout managers ignore the call.
		scrollToPositionWithOffset2(position, 0);
	}

}
