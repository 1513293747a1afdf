/*
 * View holder for a separator row that carries no data (Void item). It inflates its layout without
 * attaching it to the parent and marks the row as not important for accessibility, so screen
 * readers skip it.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;

import accessibility.AccessibilityUtils;

public final class SeparatorViewHolder extends AbstractViewHolder<Context, Void> {
    public SeparatorViewHolder(final Context context, final ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.separator;
    }

    @Override
    @NonNull
    protected View inflateView(final Context context, final ViewGroup parent) {
        // attachToRoot is false; whoever receives the root view adds it to the parent.
        return UiHelper.getLayoutInflater2(context).inflate(getLayoutResId(), parent, false);
    }

    @Override
    protected void setViewHolderContent(final Void _item) {
        AccessibilityUtils.setImportantForAccessibility(rootView, AccessibilityUtils.AccessibilityMode.NO);
    }
}
