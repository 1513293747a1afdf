/*
 * Binds a FABMenuOption to one inflated option row, made of a title, a circle tinted with the
 * option's color, and an icon. The constructor finds the child views and gives the row's button
 * the same ripple radii as the overlay's add button. setViewHolderContent then fills the views and
 * installs the click handler. AbstractFABMenuOverlay builds its rows through the static
 * getViewHolderRootView.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.FABMenuOption;

import app.ui.dialog.DrawableUtils;
import app.ui.dialog.LayoutIds;
import app.ui.dialog.ViewIds;

import drawable.RippleBackgroundDrawable;

public class FABMenuOptionViewHolder extends AbstractActivityViewHolder<FABMenuOption> {
    public final TextView nameTextView;
    public final ViewWithFlatScaledBackground circleView;
    public final ViewWithFlatScaledBackground iconView;

    /**
     * The lookups below read rootView, so the superclass constructor must already have inflated
     * it.
     */
    public FABMenuOptionViewHolder(@NonNull final Activity activity, final ViewGroup parent) {
        super(activity, parent);

        nameTextView = this.rootView.findViewById(ViewIds.fabMenuOptionName);
        circleView   = this.rootView.findViewById(ViewIds.fabMenuOptionCircle);
        iconView     = this.rootView.findViewById(ViewIds.fabMenuOptionIcon);

        final RippleBackgroundDrawable rippleBackgroundDrawable = RippleBackgroundDrawable.createWithoutColor(rootView.findViewById(ViewIds.fabMenuOptionButton), false);
        rippleBackgroundDrawable.setStartRadius(4);
        rippleBackgroundDrawable.setEndRadius(24);
        rippleBackgroundDrawable.setCornerRadius(24);
    }

    /**
     * Delegates to the generic AbstractViewHolder factory with this class; the overlay always
     * passes null as convertView.
     */
    public static View getViewHolderRootView(final Activity activity, final ViewGroup parent, final View convertView, final FABMenuOption item) {
        return AbstractViewHolder.getViewHolderRootView(FABMenuOptionViewHolder.class, activity, parent, convertView, item);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fabMenuOption;
    }

    @Override
    public void setViewHolderContent(final FABMenuOption _item) {
        nameTextView.setText(_item.titleResId);

        // Normal and pressed paint share one color, so the circle keeps its color while pressed.
        circleView.setPaintColor(_item.color);
        circleView.setPaintPressedColor(_item.color);

        DrawableUtils.setIcon(rootView.getContext(), iconView, _item.iconResId);

        // Each bind sets a new listener, replacing any earlier one. The order is the option's
        // action, then the analytics default action, then the after-click hook, which in the
        // overlay closes the menu. The hook is read at click time, so one set after binding still
        // applies.
        rootView.setOnClickListener(new ClickListener(_item.analyticsAction) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                _item.clickAction.run();
                actionCallback.executeDefaultAction();

                final Runnable afterClickRunnable = _item.afterClickRunnable;
                if (afterClickRunnable != null)
                    afterClickRunnable.run();
            }
        });
    }
}
