/*
 * Implements Callback with empty bodies for both hooks, so every call does nothing.
 */
package app.callback;

public class DefaultCallback implements Callback {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
