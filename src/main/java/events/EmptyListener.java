/*
 * Implements both Listener callbacks as no-ops, ignoring active-state changes and every result.
 */
package events;

import androidx.annotation.NonNull;

public class EmptyListener implements Listener {
    @Override
    public void onActiveChanged(boolean isActive) {
    }

    @Override
    public void onResultReceived(@NonNull Result result) {
    }
}
