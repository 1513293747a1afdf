/*
 * Feeds AbstractUIBParams items into a paginated ListView adapter and inflates each row through
 * UIBlocksContainer. It reports one view type per block class, so the list keeps rows of different
 * classes apart when recycling. Subclasses can turn paging off by overriding isPaged, which widens
 * the requested range to the largest int.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.rowui.PaginatedListAdapter;

import java.util.List;

public abstract class UIBlockListAdapter2 extends PaginatedListAdapter<AbstractUIBParams> {

    @NonNull private final MainActivity mainActivity;
    @NonNull private final Class<? extends AbstractUIBParams>[] blockClasses;

    public UIBlockListAdapter2(@NonNull final MainActivity activity, final PullToRefreshListViewContainer container, @NonNull final Class<? extends AbstractUIBParams>... blockClasses) {
        super(activity, container);
        this.mainActivity = activity;
        this.blockClasses = blockClasses;
    }

    /**
     * A list that is not paged gets all its rows with its first page: no later page is requested.
     */
    protected boolean isPaged(final int page) {
        return true;
    }

    @Override
    protected void loadPageWithItems(final int firstIncl, final int lastIncl, final Runnable before, final Runnable after, final List<AbstractUIBParams> items) {
        // An unbounded last index makes any page count as the last one.
        super.loadPageWithItems(firstIncl, isPaged(firstIncl) ? lastIncl : Integer.MAX_VALUE, before, after, items);
    }

    @Override
    protected View getItemView(final int position, final AbstractUIBParams itemToAdd, final ViewGroup parent, final View convertView) {
        // The row is built from the item at position, not from itemToAdd, and the recycled
        // convertView is handed to UIBlocksContainer.
        final AbstractUIBParams item = (AbstractUIBParams) getItem(position);
        return UIBlocksContainer.getAsViewHolder(mainActivity, item, convertView).getInflatedView();
    }

    @Override
    public final int getItemViewType(final int position) {
        final AbstractUIBParams item = (AbstractUIBParams) getItem(position);
        if (item == null) {
            return 0;
        }

        // Types follow constructor order from 1: for blockClasses {A, B} an A item gives 1 and a B
        // item gives 2, while a null item or one of any other class gives 0.
        for (int i = 0; i < blockClasses.length; i++) {
            if (blockClasses[i] == item.getClass()) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // One extra type for 0, so the count covers every value getItemViewType returns.
        return blockClasses.length + 1;
    }
}
