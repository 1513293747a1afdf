/*
 * Callbacks for list loading, reset, enable, item change, clear and refresh events.
 */
package app.listener2;

public interface Listener {
    void onLoadStarted();

    void onLoadFinished();

    void onReset();

    void onEnabledChanged(boolean enabled);

    void onItemChanged(final int position, final Object id);

    void onClear();

    void onRefresh();
}
