/*
 * Drives a paged RecyclerView whose items are AbstractUIBParams blocks, delegating view types,
 * view holder creation, binding and click wiring to a UIBlockAdapterDelegate. It is abstract, so a
 * concrete subclass is needed to use it. Block classes are numbered in the order passed to either
 * constructor, starting from 1.
 */
package com.jalladex.view.uicomponents;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import app.pagination.PagedRecyclerController;
import app.recycler.ItemAction;

public abstract class UIBlockRecyclerAdapter extends PagedRecyclerController<AbstractUIBParams> {

    @NonNull
    private final UIBlockAdapterDelegate delegate;

    public UIBlockRecyclerAdapter(@NonNull MainActivity activity, RecyclerView recycler, @NonNull final Class<? extends AbstractUIBParams>... blockClasses) {
        super(activity, recycler);
        delegate = new UIBlockAdapterDelegate(activity, blockClasses);
    }

    /**
     * Same as the other constructor but for the pull-to-refresh recycler type; both build an
     * identical delegate.
     */
    public UIBlockRecyclerAdapter(@NonNull MainActivity activity, REPullRecyclerView recycler, @NonNull final Class<? extends AbstractUIBParams>... blockClasses) {
        super(activity, recycler);
        delegate = new UIBlockAdapterDelegate(activity, blockClasses);
    }

    @Override
    protected void bindClickListeners(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable ItemAction<AbstractUIBParams> action, @Nullable AbstractUIBParams data) {
        delegate.bindClickListener(action, data);
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable AbstractUIBParams params) {
        // The base binding runs before the params are set on the block, so anything it does to the
        // holder happens first.
        super.onBindDataViewHolder(holder, position, params);
        delegate.bindParams(holder, params);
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
    //endregion Implementation
}
