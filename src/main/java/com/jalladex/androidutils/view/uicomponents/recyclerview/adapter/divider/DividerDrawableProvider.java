package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.HeaderFooterAdapter;

/**
 * Decides which divider each item of a HeaderFooterAdapter gets; subclasses override the view type
 * variant.
 */
public class DividerDrawableProvider {

	/**
     * Returns the divider Drawable for the item located just above the divider.
     * Custom divider Drawable can be returned if necessary.
     *
     * @param finalDefaultDriver The default divider. Return it to keep the default divider,
     *                           or return null for no divider.
     */
    public @Nullable
    Drawable getDividerDrawable(@NonNull RecyclerView parent, @NonNull HeaderFooterAdapter headerFooterAdapter,
                                @NonNull View itemView, @NonNull Drawable finalDefaultDriver) {
        // The view type comes from the item's adapter position. A view that is not bound to the
        // adapter gives NO_POSITION (-1) here.
        return getDividerDrawable(parent, headerFooterAdapter, itemView, finalDefaultDriver,
                headerFooterAdapter.getItemViewType(parent.getChildAdapterPosition(itemView)));
    }

    /**
     * Overridable override of {@link #getDividerDrawable(RecyclerView, HeaderFooterAdapter, View, Drawable)}: same method but accessible via the ViewType of the item.
     *
     * @see #getDividerDrawable(RecyclerView, HeaderFooterAdapter, View, Drawable)
     */
    @SuppressWarnings("WeakerAccess")
    protected @Nullable
    Drawable getDividerDrawable(@NonNull RecyclerView parent, @NonNull HeaderFooterAdapter headerFooterAdapter,
                                @NonNull View itemView, @NonNull Drawable defaultDriver, int itemViewType) {
        //no divider under header or footer items
        if (itemViewType == -1
            || itemViewType == -2) { return null; }

        return defaultDriver;
    }

}
