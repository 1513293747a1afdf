/*
 * Holds the controller and data model each feature shares; onEnabledChanged is an empty hook
 * subclasses override.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import app.model.DataModel;

abstract class FeatureBase {

    @NonNull final MainController services;
    @NonNull final DataModel helper;

    FeatureBase(@NonNull final MainController services, @NonNull final DataModel helper) {
        this.services = services;
        this.helper = helper;
    }

    void onEnabledChanged(final boolean newValue) {
    }
}
