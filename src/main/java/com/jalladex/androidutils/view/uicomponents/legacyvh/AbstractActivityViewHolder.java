package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * View holder whose row is inflated with the activity's layout inflater.
 * @param <T> the item shown by a row
 */
public abstract class AbstractActivityViewHolder<T> extends AbstractViewHolder<Activity, T> {

    /**
     * Rows are inflated with the activity as context, so they take the activity's theme.
     */
    protected AbstractActivityViewHolder(@NonNull final Activity activity, final ViewGroup parent) {
        super(activity, parent);
    }

    @NonNull
    @Override
    protected View inflateView(final Activity activity, final ViewGroup parent) {
        // Not attached to the parent, so the caller's list or overlay places the row.
        return activity.getLayoutInflater().inflate(getLayoutResId(), parent, false);
    }
}
