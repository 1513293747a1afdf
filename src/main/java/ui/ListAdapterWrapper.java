/*
 * Presents the wrapped adapter's items in reverse order by mapping each position p to getCount() -
 * 1 - p before delegating. Counts, view type counts, observers and the stable-id and all-enabled
 * flags pass through unchanged.
 */
package ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import androidx.annotation.NonNull;

/**
 * A list adapter that shows the adapter it wraps in reverse: its first item (the newest) at the bottom.
 */
public class ListAdapterWrapper implements WrapperListAdapter {

    @NonNull private final ListAdapter wrapped;

    public ListAdapterWrapper(@NonNull ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // Worked mapping: with 5 items, position 0 reads wrapped item 4 and position 4 reads
        // wrapped item 0. A position outside 0..count-1 maps outside the wrapped range as well.
        return wrapped.isEnabled(getCount() - 1 - position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its change notifications reach lists
        // that show this wrapper. The mapping reads getCount on every call, so it stays right
        // after items are added or removed.
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(getCount() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(getCount() - 1 - position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(getCount() - 1 - position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getCount() - 1 - position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
