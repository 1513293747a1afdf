/*
 * A FrameLayout that scrolls its first child in both directions. dispatchTouchEvent records the
 * down point and, once the finger passes a 24 dp slop, decides whether the gesture is locked to
 * one axis. It then passes each event to the children, the external touch listener and a
 * GestureDetector. The detector's onScroll moves the view with scrollBy, and onFling starts
 * ScrollFlinger, which posts itself every frame. Every scrollBy or scrollTo is followed by
 * clampScroll, and changes of scroll state go to the ScrollStateListener using AbsListView's
 * constants.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.Scroller;

import app.ui.dialog.UiHelper;

public class BiDirectionScrollView extends FrameLayout {
	
	/**
	 * setOnTouchListener stores the listener here instead of passing it to View. It is then called
	 * from dispatchTouchEvent after the children, for every event.
	 */
	private OnTouchListener externalTouchListener = null;
	private ScrollStateListener scrollListener = null;
	
	/**
	 * Set by stopFling and cleared on the next down event; while it is set, onScroll does not move
	 * the view.
	 */
	private boolean isScrollLocked = false;
	private boolean isScrolling = false;
	/**
	 * Set once per gesture when the slop is first crossed; at most one can be true, and neither is
	 * true for a diagonal drag.
	 */
	private boolean isHorizontal = false;
	private boolean isVertical = false;

	/**
	 * -1 means no pointer is down.
	 */
	private int downX = -1;
	private int downY = -1;

	/**
	 * Starts at a value no state can take, so the first updateScrollState always notifies the
	 * listener.
	 */
	private int scrollState = Integer.MIN_VALUE;
	
	private final ScrollFlinger flinger = new ScrollFlinger(this);
	private final GestureDetector gestureDetector = createGestureDetector();
	
	/**
	 * Field initialisers run after the super constructor, so getContext() already returns the
	 * context here.
	 */
	private final float touchSlop = UiHelper.dpToPx(getContext(), 24);
	

	public BiDirectionScrollView(Context context) {
		super(context);
	}
	
	public BiDirectionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BiDirectionScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void updateScrollState() {
		int newScrollState;
		
		if (flinger.isRunning()) {
			newScrollState = OnScrollListener.SCROLL_STATE_FLING;
		} else if (downX == -1) {
			newScrollState = OnScrollListener.SCROLL_STATE_IDLE;
		} else if (isScrolling) {
			newScrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
		}else {
			// -1 marks a pointer that is down but has not yet passed the slop, which differs from
			// the three listener constants.
			newScrollState = -1;
		}
		
		if (scrollState != newScrollState) {
			scrollState = newScrollState;
			dispatchScrollState(newScrollState);
		}
	}
	
	private GestureDetector createGestureDetector() {
		final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
				if (flinger.isRunning()) {
					flinger.stop();
				}
				
				flinger.start((int)velocityX, (int)velocityY);
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (flinger.isRunning()) {
					flinger.stop();
				}
				
				if (!isScrollLocked && isScrolling) {
					// The axis lock zeroes the delta on the locked-out axis. The detector's
					// distances (previous minus current position) go straight to scrollBy, so the
					// content follows the finger.
					BiDirectionScrollView.this.scrollBy(isVertical ? 0 : (int)distanceX, isHorizontal ? 0 : (int)distanceY);
					return true;
				}
				return false;
			}

		});
		// Long press is turned off so a pause before dragging still produces scroll and fling
		// callbacks.
		gestureDetector.setIsLongpressEnabled(false);
		return gestureDetector;
	}
	
	
	/**
	 * Interface that can be used to receive scroll state changes
	 */
	public interface ScrollStateListener {
		public void onScrollStateChanged(int scrollState);
	}
	
	private void dispatchScrollState(int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(scrollState);
		}
	}
	
	/**
	 * Puts the scroll offset back in range. First it goes to 0 if it is negative or if the
	 * measured child is smaller than the view. Then, if the child is larger than the view, it is
	 * pulled back to child size minus view size. For example, a 1000 px child in a 400 px view
	 * scrolled to 700 ends at 600. scrollTo calls back into this method, and each correction
	 * leaves that axis in range, so the nested calls stop.
	 */
	private void clampScroll() {
		int scrollMaxWidth = getMeasuredWidth();
		int scrollMaxHeight = getMeasuredHeight();

		final View underlying = getChildAt(0);
		if(underlying == null) {
			return;
		}
		
		int childWidth = underlying.getMeasuredWidth();
		int childHeight = underlying.getMeasuredHeight();
		
		if (((getScrollX() < 0) || (scrollMaxWidth > 0 && childWidth < scrollMaxWidth)) && (getScrollX() != 0)) {
			scrollTo(0, getScrollY());
		}
		
		if (((getScrollY() < 0) || (scrollMaxHeight > 0 && childHeight < scrollMaxHeight)) && (getScrollY() != 0)) {
			scrollTo(getScrollX(), 0);
		}
		
		int scrollXMax = getScrollableWidth();
		int scrollYMax = getScrollableHeight();
		
		if ((scrollXMax > getWidth()) && (getScrollX() + getWidth() > scrollXMax)) {
			scrollTo(scrollXMax - getWidth(), getScrollY());
		}
		
		if ((scrollYMax > getHeight()) && (getScrollY() + getHeight() > scrollYMax)) {
			scrollTo(getScrollX(), scrollYMax - getHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			isScrollLocked = false;
			isScrolling = false;
			downX = (int)ev.getX();
			downY = (int)ev.getY();
		}else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// -1 marks that no pointer is down, which updateScrollState reads as idle.
			// ACTION_CANCEL is reset the same way.
			downX = downY = -1;
		}else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			final float diffX = Math.abs(ev.getX() - downX);
			final float diffY = Math.abs(ev.getY() - downY);
			
			if (!isScrolling) {
				if (diffX > touchSlop || diffY > touchSlop) {
					// An axis lock needs one delta to be more than three times the other. For
					// example, dx=90 and dy=20 gives 60 < 90, so the drag is horizontal, while
					// dx=50 and dy=30 locks neither axis.
					isHorizontal = diffY * 3 < diffX;
					isVertical = diffX * 3 < diffY;
					isScrolling = true;
				}
			}
		}
		
		// Children get every event and their result is ignored. Returning true keeps the rest of
		// the gesture coming to this view.
		super.dispatchTouchEvent(ev);

		if (externalTouchListener != null){
			externalTouchListener.onTouch(this, ev);
		}
		gestureDetector.onTouchEvent(ev);
		
		updateScrollState();
		return true;
	}
		
	
	/**
	 * Stop running flings and lock scrolling until the next touch down
	 */
	public void stopFling() {
		// The lock also makes the rest of the current drag stop scrolling, not just the fling.
		flinger.stop();
		isScrollLocked = true;
	}
	
	/**
	 * Returns the scrollable height of the attached view.
	 * @return int scrollable height
	 */
	protected int getScrollableHeight() {
		// With no child, the view's own height is used, which stops clampScroll from pulling the
		// offset to the end.
		final View underlying = getChildAt(0);
		if (underlying == null) {
			return getHeight();
		}
		return underlying.getHeight();
	}
	
	/**
	 * See {@link #getScrollableHeight()}
	 * @return int scrollable width
	 */
	protected int getScrollableWidth() {
		final View underlying = getChildAt(0);
		if (underlying == null) {
			return getWidth();
		}

		return underlying.getWidth();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateScrollState();
	}
	
	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
		clampScroll();
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		clampScroll();
	}
	
	public void setOnScrollListener(ScrollStateListener listener) {
		scrollListener = listener;
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		externalTouchListener = l;
	}
	
	
	
	/**
	 * The Scroller flings from (0,0), and each frame turns its position into a scroll delta
	 * relative to the scroll offset at the start. Bounds come from clampScroll, not from the
	 * Scroller.
	 */
	private class ScrollFlinger implements Runnable {
		private final BiDirectionScrollView view;
		private final Scroller scroller;

		private int startX = 0;
		private int startY = 0;

		private int lastX = 0;
		private int lastY = 0;
		
		ScrollFlinger(BiDirectionScrollView scrollView) {
			view = scrollView;
			scroller = new Scroller(scrollView.getContext());
		}
		
		void stop() {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
		}
		
		boolean isRunning() {
			return !scroller.isFinished();
		}
		
		void start(int velocityX, int velocityY) {
			View underlying = view.getChildAt(0);
			if (underlying == null) {
				return;
			}

			// The same axis lock as for dragging is applied to the fling velocity.
			velocityX = view.isVertical ? 0 : velocityX;
			velocityY = view.isHorizontal ? 0 : velocityY;

			startX = view.getScrollX();
			startY = view.getScrollY();
			
			lastX = startX;
			lastY = startY;
			
			// Limits this wide do not restrict the fling, so it runs until its velocity runs out.
			scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE + 1, Integer.MAX_VALUE, Integer.MIN_VALUE + 1, Integer.MAX_VALUE);
			view.post(this);
		}
		
		@Override
		public void run() {
			if (scroller.isFinished()) {
				return;
			}
			
			boolean hasMore = scroller.computeScrollOffset();
			// Subtracting the Scroller position makes the content move with the fling. For
			// example, with startX 100 and currX 30, the target is 70 and, from lastX 100,
			// scrollBy gets -30.
			int scrollTargetX = startX - scroller.getCurrX();
			int scrollTargetY = startY - scroller.getCurrY();
			
			int distX = (scrollTargetX - lastX);
			int distY = (scrollTargetY - lastY);
			
			view.scrollBy(distX, distY);
			
			lastX = scrollTargetX;
			lastY = scrollTargetY;
			
			// Reposts itself while the Scroller reports more movement. After stop() the Scroller
			// is finished, so the next run returns at once.
			if (hasMore) {
				view.post(this);
			}
		}
	}

}
