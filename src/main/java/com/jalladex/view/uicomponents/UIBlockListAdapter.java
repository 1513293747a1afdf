/*
 * ListView adapter that shows UI block params as rows. Each row view comes from UIBlocksContainer,
 * with convertView passed in for reuse. Each params class is given its own view type so rows of
 * different classes are not mixed up on reuse.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.rowui.SelectableArrayAdapter;

public class UIBlockListAdapter extends SelectableArrayAdapter<AbstractUIBParams> {
    @NonNull private final MainActivity activity;
    /**
     * The class at index i maps to view type i + 1; type 0 covers null items and classes not in
     * the array.
     */
    @NonNull private final Class<? extends AbstractUIBParams>[] paramTypes;
    
    public UIBlockListAdapter(@NonNull MainActivity activity, @NonNull Class<? extends AbstractUIBParams>... paramTypes) {
        super(activity, android.R.layout.simple_list_item_1);
        this.activity = activity;
        this.paramTypes = paramTypes;
    }
    
    @NonNull
    @Override
    public View getViewInternal(int position, View convertView, ViewGroup parent) {
        final AbstractUIBParams params = getItem(position);
        return UIBlocksContainer.getAsViewHolder(activity, params, convertView)
                .getInflatedView();
    }
    
    /**
     * Matches the exact class with ==, so with paramTypes [A, B] a B item gets type 2, while a
     * subclass of A gets 0.
     */
    @Override
    public final int getItemViewType(int position) {
        final AbstractUIBParams uibParams = getItem(position);
        if (uibParams == null)
            return 0;
        for (int i = 0; i < paramTypes.length; i++) {
            if (paramTypes[i] == uibParams.getClass())
                return i + 1;
        }
        return 0;
    }
    
    /**
     * One type per listed class plus type 0.
     */
    @Override
    public final int getViewTypeCount() {
        return paramTypes.length + 1;
    }
}
