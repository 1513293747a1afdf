/*
 * Runs on the UI thread with one sync result: it may close a sign-in form on top of the page
 * stack, then always passes the code and text to handleSyncError.
 */
package app.ui.integration;

import app.integration.IntegrationAuthLoginPage;
import app.tuple.Pair;

class SyncResultRunnable implements Runnable {
    
    final SyncResultCallback callback;
    final Pair pair;
    
    SyncResultRunnable(SyncResultCallback callback, Pair pair) {
        this.callback = callback;
        this.pair = pair;
    }
    
    @Override
    public void run() {
        // A linked account (201) closes the sign-in form that delivered its credentials.
        if (Integer.valueOf(201).equals(pair.getFirst()) && callback.controller.getPageContainer().getPagesContainer().getTopPage() instanceof IntegrationAuthLoginPage) {
            callback.controller.getPageContainer().getPagesContainer().getTopPage().closeSubPage();
        }
        // The raw Pair is cast back, so its first slot must hold an Integer and its second a
        // String.
        IntegrationConfigPage.handleSyncError(callback.controller, callback.page, callback.integrationController, (Integer) pair.getFirst(), (String) pair.getSecond());
    }
    
}
