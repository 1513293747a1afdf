/*
 * Implements EventTracker by finding the MainController from a view's or caller's Context and
 * handing tracking calls to it; without a controller the tracking calls do nothing. View tracking
 * is posted to the controller's activity UI thread, while event tracking runs on the caller's
 * thread. The numbered resolve methods each return a fixed AnalyticsAction, and onApplyViewAction
 * turns an item reference into a tracked event.
 */
package com.jalladex.controller.mainactivity;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.tracking.EventTracker;

import identity.HasId;
import identity.IdSource;
import identity.ItemRef;

class MainPageBridge extends EventTracker {

    @Override
    protected void onTrackView(@NonNull final View v, @Nullable final IdSource id, @NonNull final HasId action, @Nullable final IdSource parentId, @Nullable final Long timestamp) {
        // Tracking is forwarded to the UI thread
        final MainController controller = MainController.fromContext(v.getContext());
        if (controller == null) {
            return;
        }
        controller.getActivity().runOnUiThread(new Runnable() {

            public void run() {
                // An explicit id wins; otherwise the controller's current context is used, and the
                // event is dropped if both are null.
                IdSource vId = id != null ? id : controller.getCurrentContext();
                if (vId == null) {
                    return;
                }

                controller.trackEvent(controller.getActivity(), vId, action, parentId, timestamp);
            }
        });
    }

    @Override
    protected void onTrackEvent(@NonNull final Context context, @Nullable final IdSource id, final HasId action, @Nullable IdSource parentId, Long timestamp) {
        // Unlike onTrackView, this runs on the caller's thread and passes a null id through
        // unchanged.
        MainController controller = MainController.fromContext(context);
        if (controller == null) {
            return;
        }
        controller.trackEvent(context, id, action, parentId, timestamp);
    }

    @NonNull
    @Override
    protected HasId resolvePrimaryId() {
        // Returns a constant; none of the resolve...Id overrides read any state.
        return AnalyticsAction.CANCEL_BUTTON;
    }

    @NonNull
    @Override
    protected HasId resolveSecondaryId() {
        return AnalyticsAction.NO_BUTTON;
    }

    @NonNull
    @Override
    protected HasId resolveTertiaryId() {
        return AnalyticsAction.OK_YES_BUTTON;
    }

    @NonNull
    @Override
    protected HasId resolveQuaternaryId() {
        return AnalyticsAction.SWIPPEABLE_TAB_CONTAINER_TAB_CHANGED;
    }

    @NonNull
    @Override
    protected HasId resolveQuinaryId() {
        return AnalyticsAction.SEARCH_CLEAR;
    }

    @Nullable
    @Override
    protected IdSource resolveRefForContext(@NonNull Context context) {
        // Null when the context has no MainController; otherwise whatever context the controller
        // currently reports.
        MainController controller = MainController.fromContext(context);
        if (controller == null) {
            return null;
        }
        return controller.getCurrentContext();
    }

    @Override
    protected HasId resolveSenaryId() {
        return AnalyticsAction.HORIZONTAL_SCROLL;
    }

    @Override
    protected HasId resolveSeptenaryId() {
        return AnalyticsAction.ROW_SELECTION;
    }

    @Override
    protected HasId resolveOctonaryId() {
        return AnalyticsAction.PULL_DOWN_TO_REFRESH;
    }

    @Override
    protected HasId resolveNonaryId() {
        return AnalyticsAction.MORE_BUTTON;
    }

    @Override
    protected HasId resolveDenaryId() {
        return AnalyticsAction.VERTICAL_SCROLL;
    }

    @Override
    protected void onApplyViewAction(@NonNull View v, @Nullable IdSource id, @Nullable String tag, @Nullable ItemRef item) {
        final MainController controller = MainController.fromContext(v.getContext());
        if (controller == null) {
            return;
        }

        // Falls back to a text link click when the item carries no action
        HasId action= item != null && item.item != null ? item.item :  AnalyticsAction.TEXT_LINK_CLICK;

        // The item id is null without an item; the event is recorded through the static
        // trackEventAt, with the controller's activity as context.
        Long itemId = item == null ? null: item.itemId;
        EventTracker.trackEventAt(controller.getActivity(), id, action, itemId);
    }
}
