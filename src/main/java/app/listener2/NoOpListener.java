/*
 * Listener whose callbacks all do nothing. It can serve as a default where a listener is required,
 * or as a base that overrides only the events it needs.
 */
package app.listener2;

public class NoOpListener implements Listener {
    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

    @Override
    public void onItemChanged(final int position, final Object id) {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onRefresh() {

    }
}
