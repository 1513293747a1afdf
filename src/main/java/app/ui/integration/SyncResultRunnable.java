package app.ui.integration;

import app.tuple.Pair;

/**
 * Runs handleSyncError on the UI thread. The raw Pair is cast on the assumption that it holds an
 * Integer code and a String detail.
 */
class SyncResultRunnable implements Runnable {
    
    final SyncResultCallback callback;
    final Pair pair;
    
    SyncResultRunnable(SyncResultCallback callback, Pair pair) {
        this.callback = callback;
        this.pair = pair;
    }
    
    @Override
    public void run() {
        IntegrationConfigPage.handleSyncError(callback.controller, callback.page, callback.integrationController, (Integer) pair.getFirst(), (String) pair.getSecond());
    }
    
}
