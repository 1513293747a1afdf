/*
 * Adapts a list of AbstractUIBParams items to a RecyclerView with header and footer support, and
 * hands every per-item step to a shared UIBlockAdapterDelegate. The item's params class picks the
 * view type. The delegate builds the block view holder for that type, binds the params into it and
 * attaches click handling from the item action. The block classes given to the constructor fix the
 * view type numbering, so the order they are passed in matters.
 */
package com.jalladex.view.uicomponents;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import app.datasource.DataSource;
import app.recycler.HeaderFooterAdapter;
import app.recycler.ItemAction;

public class SimpleUIBlockRecyclerAdapter extends HeaderFooterAdapter<AbstractUIBParams> {

    @NonNull
    private final UIBlockAdapterDelegate delegate;

    /**
     * The varargs block classes are numbered from 1 in the given order, and items whose class is
     * not listed fall back to an empty block.
     */
    public SimpleUIBlockRecyclerAdapter(@NonNull MainActivity activity, @Nullable DataSource<AbstractUIBParams> dataSource, @NonNull final Class<? extends AbstractUIBParams>... blockClasses) {
        super(dataSource);
        delegate = new UIBlockAdapterDelegate(activity, blockClasses);
    }

    public SimpleUIBlockRecyclerAdapter(@NonNull MainActivity activity, @NonNull final Class<? extends AbstractUIBParams>... blockClasses) {
        this(activity, null, blockClasses);
    }

    //region Implementation
    @Override
    protected final int getDataViewType(int position) {
        return delegate.getViewTypeForParams((AbstractUIBParams) getItem(position));
    }

    @NonNull @Override
    public final RecyclerView.ViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate.createViewHolder(viewType);
    }

    @Override
    protected void bindClickListeners(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable ItemAction<AbstractUIBParams> action, @Nullable AbstractUIBParams data) {
        delegate.bindClickListener(action, data);
    }
    //endregion Implementation

    public final int getViewType(Class<? extends AbstractUIBParams> clazz) {
        return delegate.getViewType(clazz);
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable AbstractUIBParams params) {
        delegate.bindParams(holder, params);
    }
}
