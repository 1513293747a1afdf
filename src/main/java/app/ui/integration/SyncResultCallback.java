/*
 * Receives the (code, text) pair from a sync request and moves it to the UI thread. Null results
 * and results for a page that has since been killed are dropped; the rest are wrapped in a
 * SyncResultRunnable, which reads the three fields kept here.
 */
package app.ui.integration;

import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.integration.sync.IntegrationController;
import app.tuple.Pair;
import app.util.ResultCallback;
import com.jalladex.view.page.BasePage;

class SyncResultCallback extends ResultCallback<Pair<Integer, String>> {
    
    final MainController controller;
    final BasePage page;
    final IntegrationController integrationController;
    
    SyncResultCallback(BasePage page, MainController controller, IntegrationController integrationController) {
        this.page = page;
        this.controller = controller;
        this.integrationController = integrationController;
    }
    
    @Override
    public void result(@Nullable Pair<Integer, String> data) {
        if (data == null) {
            return;
        }
        
        if (page.isKilled()) {
            return;
        }
        
        controller.getActivity().runOnUiThread(new SyncResultRunnable(this, data));
    }
    
}
