/*
 * Puts a pull-to-refresh layout around a single RERecyclerView child, built through the
 * overridable createRecyclerView. init registers the framework refresh callback directly on the
 * superclass, because this class turns the public OnRefreshListener setter into a no-op. That
 * callback logs an event and then hands the request to the PullToRefreshListener, together with a
 * Runnable that ends the spinner. onTouchEvent and stopNestedScroll share touchInProgress to
 * record when each touch sequence starts.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tracking.EventTracker;
import app.ui.ChartColors;
import app.ui.dialog.ViewIds;

public class REPullRecyclerView extends SwipeRefreshLayout {

	public interface PullToRefreshListener {
		/**
		 * The Runnable calls stopRefreshing; here it is the only code that ends the animation
		 * after a pull.
		 */
		void onRefreshRequested(@NonNull Runnable onCompletedRunnable);
	}

	
	
	private RERecyclerView recyclerView;
	private @Nullable PullToRefreshListener refreshListener = null;
	
	private boolean pullToRefreshEnabled = true;
	private boolean touchInProgress      = false;
	private long lastPullToRefreshStartTime = 0;
	
	public REPullRecyclerView(Context context) {
		super(context);
		init(context, null);
	}

	public REPullRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.recyclerView = createRecyclerView(context, attrs);
		recyclerView.setId(ViewIds.recyclerView);
		addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		setColorSchemeColors(ChartColors.colors);

		// super is needed because this class's own setOnRefreshListener(OnRefreshListener)
		// override does nothing.
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				EventTracker.trackViewSimple(REPullRecyclerView.this, EventTracker.getOctonaryId());
				// With no listener set, the event is still logged, but nothing stops the spinner.
				if (refreshListener != null) {
					REPullRecyclerView.this.refreshListener.onRefreshRequested(new Runnable() {
						@Override
						public void run() {
							stopRefreshing();
						}
					});
				}
			}
		});
	}
	
	/**
	 * This is called from the constructor through init, so an override runs before the subclass's
	 * own fields are initialized.
	 */
	protected RERecyclerView createRecyclerView(Context context, AttributeSet attrs) {
		return new RERecyclerView(context, attrs);
	}
	
	/** Ends the refresh animation. */
	public void stopRefreshing() {
		setRefreshing(false);
	}
	
	/**
	 * Milliseconds since the epoch at the first onTouchEvent of the latest touch sequence, or 0 if
	 * none has reached onTouchEvent yet.
	 */
	public long getLastPullToRefreshStartTime() {
		return lastPullToRefreshStartTime;
	}

	public RERecyclerView getRecyclerView() {
		return recyclerView;
	}
	
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false keeps the layout from taking the gesture, so no pull starts and touches
		// go to the list.
		return (pullToRefreshEnabled ? super.onInterceptTouchEvent(ev) : false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touchInProgress is cleared only in stopNestedScroll, so the time is taken once per
		// sequence rather than on every move event.
		if (!touchInProgress) { /*new touch has started (without actually swiping down => lastPullToRefreshStartTime)*/
			lastPullToRefreshStartTime = System.currentTimeMillis();
		}
		this.touchInProgress = true;
		return super.onTouchEvent(event);
	}
	
	

	/*RecyclerView wrappers*/
	
	public void setAdapter(RecyclerView.Adapter<?> adapter) {
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * Do not call. {@link #setOnRefreshListener(PullToRefreshListener)} instead
	 * @see #setOnRefreshListener(PullToRefreshListener)
	 */
	@Override @Deprecated
	public final void setOnRefreshListener(@Nullable OnRefreshListener listener) { /*forbid use and set our own*/ }
	
	/**
	 * Passing null clears the listener; later pulls are then only logged.
	 */
	public void setOnRefreshListener(PullToRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void setPullToRefreshMotionEnabled(boolean enabled) {
		this.pullToRefreshEnabled = enabled;
	}
	
	@Override
	public void stopNestedScroll() {
		// Clearing the flag here makes the next onTouchEvent count as the start of a new touch.
		this.touchInProgress = false;
		super.stopNestedScroll();
	}
	
}
