/*
 * Loads pages of objects from a subclass and turns each into UI block params for the recycler
 * adapter. loadRange uses getLimit to cap where loading may start and how large a page may be,
 * then calls fetchObjects. It converts the returned batch with createParams, attaching each object
 * to its params. getItemIdFromParams reads that attached object back and asks getObjectId for the
 * row id.
 */
package com.jalladex.view.uicomponents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.pagination.ListCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class ResourceListAdapter<T> extends UIBlockRecyclerAdapter {

    /**
     * Default cap of 200 returned by getMaxItems.
     */
    private static final int DEFAULT_MAX_ITEMS = 200;

    public ResourceListAdapter(@NonNull MainActivity activity, RecyclerView recyclerView, @NonNull Class<? extends AbstractUIBParams>... additionalParamsSubclasses) {
        super(activity, recyclerView, additionalParamsSubclasses);
    }

    public ResourceListAdapter(@NonNull final MainActivity activity, final REPullRecyclerView pullRecyclerView) {
        this(activity, pullRecyclerView, UIBImageRowItem.Params.class);
    }

    public ResourceListAdapter(@NonNull final MainActivity activity, final REPullRecyclerView pullRecyclerView, @NonNull Class<? extends AbstractUIBParams>... additionalParamsSubclasses) {
        super(activity, pullRecyclerView, additionalParamsSubclasses);
    }
    
    /**
     * A null batch stays null rather than becoming an empty list. Objects for which createParams
     * returns null are dropped, so the result can be shorter than the batch.
     */
    @Nullable
    private List<AbstractUIBParams> convertToParams(@Nullable final List<T> batch) {
        if (batch == null)
            return null;

        final List<AbstractUIBParams> inProgressBatch = new ArrayList<AbstractUIBParams>();
        for (final T item : batch) {
            final AbstractUIBParams params = createParams(item);
            if (params != null) {
                params.setAssociatedObject(item);
                inProgressBatch.add(params);
            }
        }
        return inProgressBatch;
    }
    
    protected abstract void fetchObjects(int startFrom, int limit, @NonNull ListCallback<T> callback);
    
    @Nullable
    protected abstract AbstractUIBParams createParams(@NonNull T object);
    
    protected abstract long getObjectId(@NonNull T item);

    /**
     * Rows past this count are not loaded, unless getLimit is overridden to give another cap.
     */
    protected int getMaxItems() {
        return DEFAULT_MAX_ITEMS;
    }

    /**
     * Cap on the loaded rows; null loads every page.
     */
    @Nullable
    protected Integer getLimit() {
        return getMaxItems();
    }

    /**
     * By default no row is treated as the current user's.
     */
    protected boolean isCurrentUserRow(AbstractUIBParams params) {
        return false;
    }

    /**
     * Any exception from the cast or from getObjectId is printed and gives id 0, as does params
     * with no attached object.
     */
    @Override
    protected final long getItemIdFromParams(final AbstractUIBParams params) {
        try {
            final Object object = AbstractUIBParams.getAssociatedObject(params);
            if (object != null)
                return getObjectId((T)object);
        }
        catch (final Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    /**
     * With a cap of 200, a request starting at 220 returns an empty list at once without fetching,
     * while a request for 500 rows gets a page size of 200. With a null cap, the start and page
     * size pass through unchanged.
     */
    @Override
    protected final void loadRange(int startFrom, int limit, @NonNull final ListCallback<AbstractUIBParams> callback) {
        final Integer maxItems = getLimit();
        if (maxItems != null && startFrom > maxItems) {
            callback.onList(new ArrayList<AbstractUIBParams>());
            return;
        }
        fetchObjects(startFrom, maxItems == null ? limit : Math.min(limit, maxItems), new ListCallback<T>() {
            @Override
            public void onList(@Nullable final List<T> batch) {
                callback.onList(convertToParams(batch));
            }
        });
    }
    
}
