/*
 * One menu option: its icon, title and circle color, the action a click runs and the analytics
 * action reported with it. It also carries one mutable after-click hook, which
 * AbstractFABMenuOverlay.setFABMenuOptionList sets and FABMenuOptionViewHolder runs after the
 * click action.
 */
package com.jalladex.androidutils.view.uicomponents.fabmenuoverlay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import identity.HasId;

public class FABMenuOption {
    public final int iconResId;
    public final int titleResId;
    public final int color;
    @NonNull
    public final Runnable clickAction;
    @NonNull
    public final HasId analyticsAction;

    /**
     * May be null, in which case the view holder skips it; it is reassigned each time the option
     * is passed to setFABMenuOptionList.
     */
    public Runnable afterClickRunnable;

    /**
     * Arguments come in the order icon, color, title, unlike the field order.
     */
    public FABMenuOption(final int iconResId, final int color, final int titleResId,
                         @NonNull final Runnable clickAction,
                         @NonNull final HasId analyticsAction) {
        this.iconResId       = iconResId;
        this.color           = color;
        this.titleResId      = titleResId;
        this.clickAction     = clickAction;
        this.analyticsAction = analyticsAction;
    }

    void setAfterClickRunnable(@Nullable final Runnable afterClickRunnable) {
        this.afterClickRunnable = afterClickRunnable;
    }
}
