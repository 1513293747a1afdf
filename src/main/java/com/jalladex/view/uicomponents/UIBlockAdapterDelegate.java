/*
 * Maps block params classes to view types and does the holder creation, binding and click wiring
 * shared by both recycler adapters. View type 0 stands for a null item and types 1..N for the
 * classes in constructor order. createViewHolder renders any type outside 1..N as an empty
 * section.
 */
package com.jalladex.view.uicomponents;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.recycler.ItemAction;

final class UIBlockAdapterDelegate {

    @NonNull
    private final MainActivity activity;

    @NonNull
    private final Class<? extends AbstractUIBParams>[] blockClasses;

    UIBlockAdapterDelegate(@NonNull MainActivity activity, @NonNull final Class<? extends AbstractUIBParams>[] blockClasses) {
        this.activity = activity;
        this.blockClasses = blockClasses;
    }

    /**
     * Inverse of getViewType: type 1 returns blockClasses[0] and type N the last class, while 0 or
     * any other value returns null.
     */
    private @Nullable
    Class<? extends AbstractUIBParams> getBlockClass(final int viewHolderType) {
        for (int i = 0; i < blockClasses.length; i++) {
            if (1 + i == viewHolderType) {
                return blockClasses[i];
            }
        }
        return null;
    }

    /**
     * The ClickListener is built with the action's executor and forwards the click and its
     * completion callback to action.handleClick. It is attached to the params object rather than
     * the view holder, so the block receives it with the params; items the action reports as not
     * clickable are left untouched.
     */
    void bindClickListener(@Nullable ItemAction<AbstractUIBParams> action, @Nullable AbstractUIBParams data) {

        if (data == null) {
            return;
        }

        if (action != null && action.isClickable(data)) {
            data.setOnClickListener(new ClickListener(action.executor) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    action.handleClick(data, actionCallback);
                }
            });
        }
    }

    int getViewType(Class<? extends AbstractUIBParams> clazz) {
        for (int i = 0; i < blockClasses.length; i++) {
            if (blockClasses[i] == clazz) {
                return i + 1;
            }
        }
        Log.w("UIBlockRVAdapter", "WARNING: Could not determine view type for " + clazz + ". This class was not passed to the constructor of the adapter. The adapter will attempt to replace it with an UIBListEmptySection.Params as a fallback, but this means the item will not display.");
        // For an unlisted class its hash code is used as the type, so each unknown class still
        // gets its own type value.
        return clazz.hashCode();
    }

    int getViewTypeForParams(@Nullable AbstractUIBParams data) {

        if (data == null) {
            return 0;
        }

        return getViewType(data.getClass());
    }

    void bindParams(@NonNull RecyclerView.ViewHolder holder, @Nullable AbstractUIBParams params) {

        if (params == null) {
            return;
        }

        try { // errors while binding a block are only logged
            // Holders made by createViewHolder are always UIBViewHolder instances, so the cast
            // matches them.
            UIBViewHolder viewHolder = (UIBViewHolder) holder;
            viewHolder.uiBlock.setParams(params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @NonNull
    RecyclerView.ViewHolder createViewHolder(int viewType) {

        Class<? extends AbstractUIBParams> clazz = getBlockClass(viewType);
        if (clazz == null) { // The block class was not provided to the constructor of the recycler adapter. To avoid making the recycler adapter crash the whole app, replace the missing UIBlock's class by an empty one.
            clazz = UIBListEmptySection.Params.class;
        }

        return new UIBViewHolder(UIBlocksContainer.createUIBlockFromParamsClass(this.activity, clazz));
    }
}
