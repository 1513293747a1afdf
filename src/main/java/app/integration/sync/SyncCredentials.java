/*
 * Immutable username and password pair passed into account creation, update and sync.
 */
package app.integration.sync;

import androidx.annotation.NonNull;

public class SyncCredentials {
    @NonNull
    public final String username;
    @NonNull
    public final String password;

    public SyncCredentials(@NonNull String username, @NonNull String password) {
        this.username = username;
        this.password = password;
    }
}
