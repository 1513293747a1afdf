/*
 * Composite listener that holds Listener items through SynchronizedUniqueList and is itself a
 * Listener, forwarding each event to each item returned by getItems, in that order.
 */
package events;

import androidx.annotation.NonNull;

import app.util.SynchronizedUniqueList;

public class ListenerList extends SynchronizedUniqueList<Listener> implements Listener {
    @Override
    public void onActiveChanged(boolean isActive) {
        for (Listener listener : getItems()) {
            listener.onActiveChanged(isActive);
        }
    }

    @Override
    public void onResultReceived(@NonNull Result result) {
        for (Listener listener : getItems()) {
            listener.onResultReceived(result);
        }
    }
}
