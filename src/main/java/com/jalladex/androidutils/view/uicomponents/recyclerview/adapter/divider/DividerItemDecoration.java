/*
 * Draws a one-pixel divider after each item, along the bottom edge in vertical mode or the right
 * edge in horizontal mode, and reserves the same space for it in getItemOffsets. getDivider
 * chooses the drawable for each item: a HeaderFooterAdapter may replace it or return null, which
 * removes both the space and the drawing. onDraw picks drawVertical or drawHorizontal from this
 * class's own orientation field, which is never read from the layout manager, so the two must be
 * set to match.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.HeaderFooterAdapter;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A scratch Rect reused for every child on each draw pass, so drawing allocates no new Rect.
     */
    private final Rect bounds = new Rect();
    /**
     * A ColorDrawable does not set an intrinsic size, so these overrides give the divider the 1 px
     * thickness used both for the reserved offset and for the drawn strip.
     */
    @NonNull
    private final Drawable divider = new ColorDrawable(0xFFDFDEDE){
    	
    	@Override
        public int getIntrinsicHeight() {
            return 1;
        }

    	@Override
        public int getIntrinsicWidth() {
            return 1;
        }
    };
    private int orientation;

    public DividerItemDecoration() {
        // Vertical is the default, matching the vertical LinearLayoutManager that RERecyclerView
        // installs.
        this(RecyclerView.VERTICAL);
    }

    public DividerItemDecoration(int orientation) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // The constructors route through this check as well, so an invalid orientation fails at
        // construction.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    /* Returns the divider for the given item, as provided by a HeaderFooterAdapter if there is one. */
    private Drawable getDivider(@NonNull RecyclerView parent, @NonNull View view) {
    	RecyclerView.Adapter<?> adapter = parent.getAdapter();
    	if (!(adapter instanceof HeaderFooterAdapter)) {
    		return divider; /*generic adapter*/
    	} else {
    		HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) adapter;
    		// The adapter receives the default divider and may return it, return another drawable,
    		// or return null to drop the divider for this item.
    		return headerFooterAdapter.getDividerDrawable(parent, view, divider);
    	}
    }
    
    private void drawHorizontal(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        // When the list clips to padding, the dividers are clipped to it too and span only the
        // padded height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        final int childCount = parent.getChildCount();
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The canvas is restored before this early return so the save and restore calls stay
        // balanced.
        if (layoutManager == null) { canvas.restore(); return; }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            Drawable overridenDivider = getDivider(parent, child);
            if (overridenDivider != null) {
	            layoutManager.getDecoratedBoundsWithMargins(child, bounds);
	            // Adding translationX keeps the divider attached to an item that is being moved or
	            // animated.
	            final int right = bounds.right + Math.round(child.getTranslationX());
	            // The decorated bounds include the offset from getItemOffsets, so the divider
	            // fills exactly that reserved strip; a child ending at 200 gets bounds.right 201
	            // and a divider from 200 to 201.
	            final int left = right - overridenDivider.getIntrinsicWidth();
	            overridenDivider.setBounds(left, top, right, bottom);
	            overridenDivider.draw(canvas);
            }
        }
        canvas.restore();
    }

    private void drawVertical(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(),
                    right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            Drawable overridenDivider = getDivider(parent, child);
            if (overridenDivider != null) {
	            parent.getDecoratedBoundsWithMargins(child, bounds);
	            // For example, a child whose content ends at y 120 has bounds.bottom 121 with a 1
	            // px divider, so the divider covers 120 to 121, moved by any translationY.
	            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
	            final int top    = bottom - overridenDivider.getIntrinsicHeight();
	            overridenDivider.setBounds(left, top, right, bottom);
	            overridenDivider.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    	
    	// getDivider is asked again here, so the space reserved and the divider drawn come from
    	// the same per-item decision.
    	Drawable overridenDivider = getDivider(parent, view);
    	if (overridenDivider == null) {
    		// A null divider reserves no space, so header and footer rows sit flush against their
    		// neighbours.
    		outRect.set(0, 0, 0, 0);
    		return;
    	}
    	
        if (orientation == RecyclerView.VERTICAL) {
        	// The space goes below the item in vertical mode and to its right in horizontal mode,
        	// matching where drawVertical and drawHorizontal paint.
        	outRect.set(0, 0, 0, overridenDivider.getIntrinsicHeight());
        } else {
        	outRect.set(0, 0, overridenDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager there are no laid-out children to decorate, so drawing is
        // skipped.
        if (parent.getLayoutManager() == null) { return; }
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

}
