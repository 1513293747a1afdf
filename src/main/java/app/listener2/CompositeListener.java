/*
 * Fans each Listener event out to every listener held in the SynchronizedUniqueList it extends, so
 * one CompositeListener can be registered wherever a single Listener is expected. Each method
 * iterates getItems() and calls the same method with the same arguments.
 */
package app.listener2;

import app.util.SynchronizedUniqueList;

public class CompositeListener extends SynchronizedUniqueList<Listener> implements Listener {
    @Override
    public void onLoadStarted() {
        // If one listener throws, the rest of the loop is skipped and the exception reaches the
        // caller.
        for (final Listener l : getItems()) {
            l.onLoadStarted();
        }
    }

    @Override
    public void onLoadFinished() {
        for (final Listener l : getItems()) {
            l.onLoadFinished();
        }
    }

    @Override
    public void onReset() {
        for (final Listener l : getItems()) {
            l.onReset();
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        for (final Listener l : getItems()) {
            l.onEnabledChanged(enabled);
        }
    }

    @Override
    public void onItemChanged(final int position, final Object id) {
        for (final Listener l : getItems()) {
            l.onItemChanged(position, id);
        }
    }

    @Override
    public void onClear() {
        for (final Listener l : getItems()) {
            l.onClear();
        }
    }

    @Override
    public void onRefresh() {
        for (final Listener l : getItems()) {
            l.onRefresh();
        }
    }
}
