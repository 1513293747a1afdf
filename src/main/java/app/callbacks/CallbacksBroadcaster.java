/*
 * Forwards each hook to every callback returned by the inherited getItems, in that order. Because
 * it is a Callbacks itself, it fits anywhere a single listener is expected.
 */
package app.callbacks;

import app.util.SynchronizedUniqueList;

public class CallbacksBroadcaster extends SynchronizedUniqueList<Callbacks> implements Callbacks {
    @Override
    public void onPrepare() {
        for (Callbacks callbacks : getItems()) {
            callbacks.onPrepare();
        }
    }

    @Override
    public void onFinish() {
        for (Callbacks callbacks : getItems()) {
            callbacks.onFinish();
        }
    }

    @Override
    public void onUpdate() {
        for (Callbacks callbacks : getItems()) {
            callbacks.onUpdate();
        }
    }

}
