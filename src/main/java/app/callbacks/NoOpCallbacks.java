/*
 * Implements every hook with an empty body, for callers that must pass a Callbacks but need no
 * reaction.
 */
package app.callbacks;

public class NoOpCallbacks implements Callbacks {
    @Override public void onPrepare() {
        // nothing
    }
    @Override public void onFinish() {
        // nothing
    }
    @Override public void onUpdate() {
        // nothing
    }
}
