/*
 * Specialises the paged resource list to AbstractResource items; two of its constructors add
 * UIBImageRowItem.Params as the extra params class. ResourceIdProvider is a ValueConverter that
 * derives a row's long id from the resource attached to that row's params.
 */
package com.jalladex.view.uicomponents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.converter.ValueConverter;
import app.recycler.HeaderFooterAdapter;

public abstract class ResourceAdapter<T extends AbstractResource> extends ResourceListAdapter<T> {

    public ResourceAdapter(@NonNull MainActivity activity, RecyclerView recyclerView) {
        this(activity, recyclerView, UIBImageRowItem.Params.class);
    }

    /**
     * Passes the given params classes through unchanged, so none are added here.
     */
    public ResourceAdapter(@NonNull MainActivity activity, RecyclerView recyclerView, @NonNull Class<? extends AbstractUIBParams>... additionalParamsSubclasses) {
        super(activity, recyclerView, additionalParamsSubclasses);
    }

    public ResourceAdapter(@NonNull final MainActivity activity, final REPullRecyclerView pullRecyclerView) {
        this(activity, pullRecyclerView, UIBImageRowItem.Params.class);
    }

    public ResourceAdapter(@NonNull final MainActivity activity, final REPullRecyclerView pullRecyclerView, @NonNull Class<? extends AbstractUIBParams>... additionalParamsSubclasses) {
        super(activity, pullRecyclerView, additionalParamsSubclasses);
    }

    public static abstract class ResourceIdProvider<T extends AbstractResource> extends ValueConverter {

        public abstract long getItemIdFor(@NonNull T resource);

        /**
         * Final and only delegating, so subclasses of the provider can change ids only through
         * getItemIdFor.
         */
        @Override
        public final long convertIndex(final HeaderFooterAdapter context, final int adapterIndex) {
            return super.convertIndex(context, adapterIndex);
        }

        /**
         * Rows whose value is not params, such as headers or footers, and params with no attached
         * object both get id 0. An attached object that is not an AbstractResource makes the cast
         * throw ClassCastException.
         */
        @Override
        public final long convert(final HeaderFooterAdapter context, final int adapterIndex, @Nullable final Object itemValue) {
            final AbstractResource resource;
            if (itemValue instanceof AbstractUIBParams)
                resource = (AbstractResource) AbstractUIBParams.getAssociatedObject((AbstractUIBParams) itemValue);
            else
                resource = null;

            if (resource == null)
                return 0;
            else {
                return getItemIdFor((T)resource);
            }
        }

    }

}
