/*
 * Declares three parameterless notification hooks, implemented here by a broadcaster and a no-op
 * class.
 */
package app.callbacks;

public interface Callbacks {
    void onPrepare();

    void onFinish();

    void onUpdate();
}
