/*
 * Declares two no-argument hooks, onStart and onStop, for implementers to define.
 */
package app.callback;

public interface Callback {
    void onStart();

    void onStop();
}
