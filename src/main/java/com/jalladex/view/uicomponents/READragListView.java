/*
 * Extends the drag-and-drop list so it scrolls with a vertical linear layout, drags items only
 * vertically, hides the keyboard on touch and reports scroll distance to the event tracker.
 * configureRecyclerView must be called after construction to apply the id, the scrollbar, the
 * layout manager and the scroll listener. That listener both measures finger drags and forwards
 * every scroll event to the listeners in scrollListeners. Adapters should go through
 * setAdapter(DragAdapter), which first installs a drag item built from the adapter's own item
 * layout.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import app.tracking.EventTracker;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.SynchronizedUniqueList;

public class READragListView extends DragListView {
	
	// Listeners notified of the internal RecyclerView's scroll events
	private final SynchronizedUniqueList<RecyclerView.OnScrollListener> scrollListeners = new SynchronizedUniqueList<RecyclerView.OnScrollListener>();
	
	public READragListView(Context context) {
		super(context);
	}
	
	public READragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public READragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Forwards the event to each listener returned by getItems, in that order.
	 */
	private void dispatchScrollStateChanged(RecyclerView recyclerView, int newState) {
		for (final RecyclerView.OnScrollListener listener : scrollListeners.getItems()) {
			listener.onScrollStateChanged(recyclerView, newState);
		}
	}
	
	private void dispatchScrolled(RecyclerView recyclerView, int dx, int dy) {
		for (final RecyclerView.OnScrollListener listener : scrollListeners.getItems()) {
			listener.onScrolled(recyclerView, dx, dy);
		}
	}
	
	/**
	 * Each call adds another scroll listener, so calling it twice would track every drag twice and
	 * forward each event twice.
	 */
	public void configureRecyclerView() {
		final RecyclerView recyclerView = getRecyclerView();
		
		recyclerView.setId(R.id.drag_listview_internal_view);
		recyclerView.setVerticalScrollBarEnabled(true);
		
		super.setLayoutManager(new LinearLayoutManager(getContext()));
		setCanDragHorizontally(false);
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// The first visible position when the current finger drag began; null means no drag is
			// being measured.
			private Integer dragStartPosition = null;
			
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					// Only the first DRAGGING state sets the start, so repeated drag states within
					// one gesture keep the original position.
					if (dragStartPosition == null) {
						dragStartPosition = UiHelper.getFirstVisibleItemPosition(recyclerView);
					}
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (dragStartPosition != null) {
						final Integer dragStopPosition = UiHelper.getFirstVisibleItemPosition(recyclerView);
						
						// Tracks the signed item distance: moving from position 3 to 10 sends 7,
						// and from 10 back to 4 sends -6. A null stop position or no movement
						// sends nothing, but the start is still cleared below.
						if (dragStopPosition != null && !CommonUtils.objectsEqual(dragStopPosition, dragStartPosition)) {
							final int delta = dragStopPosition - dragStartPosition;
							EventTracker.trackViewAt(READragListView.this, EventTracker.getDenaryId(), (long) delta);
						}
						
						dragStartPosition = null;
					}
				}
				
				// Listeners get every state change, after the tracking above.
				dispatchScrollStateChanged(recyclerView, newState);
			}
			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				dispatchScrolled(recyclerView, dx, dy);
			}
		});
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		UiHelper.hideKeyboard(getContext(), this); // hiding the keyboard when the user drags the items with their finger
		return super.onInterceptTouchEvent(event);
	}
	
	/**
	 * Installs a drag item that uses the adapter's item layout before setting the adapter, with
	 * hasFixedItemSize false.
	 */
	public void setAdapter(@NonNull DragAdapter adapter) {
		setCustomDragItem(adapter.createCustomDragItem(getContext()));
		setAdapter(adapter, false);
	}

	/**
	 * Delegates unchanged, so calling it directly skips the custom drag item that
	 * setAdapter(DragAdapter) installs.
	 */
	@Override
	@Deprecated
	/** @deprecated use {@link #setAdapter(DragAdapter)} instead */
	public void setAdapter(final DragItemAdapter adapter, final boolean hasFixedItemSize) {
		super.setAdapter(adapter, hasFixedItemSize);
	}

	/**
	 * Subclasses supply the item layout, the drag handle id, the holder factory and the drop hook.
	 * Holder creation is fixed to inflate getItemLayoutId into the parent without attaching it.
	 */
	public abstract static class DragAdapter<T, VH extends DragItemViewHolder> extends DragItemAdapter<T, VH>  {
		/**
		 * Uniquely identify the draggable drag handle from all the others in your item layout
		 */
		@IdRes
		protected abstract int getDragHandleId();

		@LayoutRes
		protected abstract int getItemLayoutId();

		protected abstract void onItemDropped(View oldPosition, View newPosition);

		@NonNull
		protected abstract VH createViewHolder(@NonNull View itemView);

		@NonNull
		@Override
		public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
			return createViewHolder(UiHelper.getLayoutInflater2(parent.getContext()).inflate(getItemLayoutId(), parent, false));
		}

		DragItem createCustomDragItem(@NonNull Context context) {
			// The drag item shares the row layout and, after the default binding, calls
			// onItemDropped with the same two views.
			return new DragItem(context, getItemLayoutId()) {
				@Override
				public void onBindDragView(View oldPosition, View newPosition) {
					super.onBindDragView(oldPosition, newPosition);
					onItemDropped(oldPosition, newPosition);
				}
			};
		}
	}

	public abstract static class DragItemViewHolder extends DragItemAdapter.ViewHolder {

		/**
		 * Holders read the drag handle id from the adapter, so getDragHandleId must already return
		 * the right id when a holder is constructed.
		 */
		protected DragItemViewHolder(View view, @NonNull DragAdapter adapter) {
			super(view, adapter.getDragHandleId(), false);
		}

	}
}
