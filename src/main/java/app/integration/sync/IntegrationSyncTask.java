/*
 * Base for the per-kind sync steps that runSyncs runs in sequence; each step reaches shared state
 * through the IntegrationController it is given.
 */
package app.integration.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class IntegrationSyncTask {
    @NonNull
    final IntegrationController controller;

    IntegrationSyncTask(@NonNull IntegrationController controller) {
        this.controller = controller;
    }

    /**
     * failureStatus is the account status the task writes back when it finishes.
     */
    public abstract void performSync(@Nullable SyncCredentials credentials, long timestamp,
                                  int failureStatus);
}
