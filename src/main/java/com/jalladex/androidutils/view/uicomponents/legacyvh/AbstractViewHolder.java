package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

/**
 * List row holder for adapters without recycler support: the holder inflates its row once, keeps
 * its views and is stored as the tag of the row view, so a recycled convertView brings its holder
 * back.
 * @param <C> what the row is inflated from (a Context, an Activity, a MainView)
 * @param <T> the item shown by a row
 */
public abstract class AbstractViewHolder<C, T> {

    @NonNull
    public final View rootView;

    protected AbstractViewHolder(@NonNull final C context, final ViewGroup parent) {
        // inflateView and getLayoutResId run from this constructor before subclass fields are set,
        // so they must not depend on those fields.
        rootView = inflateView(context, parent);
        // The tag is what lets getViewHolder recognize a recycled row.
        rootView.setTag(this);
    }

    @NonNull
    protected abstract View inflateView(C context, ViewGroup parent);

    protected abstract int getLayoutResId();

    protected abstract void setViewHolderContent(T item);

    /**
     * Reuses the holder of convertView when it is of the given class, else builds a new one
     * through the class's (context, ViewGroup) constructor; then shows the item. Returns null when
     * the holder cannot be built.
     */
    @Nullable
    public static <C, T, VH extends AbstractViewHolder<? super C, T>> VH getViewHolder(@NonNull final Class<VH> holderClass, @NonNull final C context,
                                                                                    final ViewGroup parent, @Nullable final View convertView, final T item) {
        VH holder = null;
        // A convertView that carries another holder class is not reused, and a new row is built
        // instead.
        if (convertView != null && holderClass.isInstance(convertView.getTag())) {
            holder = holderClass.cast(convertView.getTag());
        } else {
            try {
                for (final Constructor<?> constructor : holderClass.getDeclaredConstructors()) {
                    final Class<?>[] types = constructor.getParameterTypes();
                    // Uses the first declared constructor, private ones included, whose first
                    // parameter accepts the context and whose second is exactly ViewGroup.
                    if (types.length == 2 && types[0].isInstance(context) && types[1] == ViewGroup.class) {
                        constructor.setAccessible(true);
                        holder = holderClass.cast(constructor.newInstance(context, parent));
                        break;
                    }
                }
            } catch (final Throwable t) {
                // Any failure, constructor errors included, is printed and leaves the holder null.
                t.printStackTrace();
            }
        }
        if (holder == null) {
            return null;
        }
        // Reused holders are refilled too, so the row always shows this item.
        holder.setViewHolderContent(item);
        return holder;
    }

    @Nullable
    public static <C, T, VH extends AbstractViewHolder<? super C, T>> View getViewHolderRootView(@NonNull final Class<VH> holderClass, @NonNull final C context,
                                                                                              final ViewGroup parent, @Nullable final View convertView, final T item) {
        final VH holder = getViewHolder(holderClass, context, parent, convertView, item);
        return holder == null ? null : holder.rootView;
    }
}
