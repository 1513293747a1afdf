/*
 * Receives the health pass response for a HealthPassPage together with the user it was requested
 * for. A null resource closes the page with the response status code. A pass is bound on the UI
 * thread.
 */
package app.health;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class RefreshCallback extends GetRequestCallBack<HealthPass> {
    final HealthPassPage healthPassPage;
    final User user;

    RefreshCallback(HealthPassPage healthPassPage, User user) {
        super();
        this.healthPassPage = healthPassPage;
        this.user = user;
    }

    @Override
    protected void requestResult(@Nullable HealthPass resource, int statusCode, String statusMsg) {
        if(resource == null) {
            this.healthPassPage.closeSubPageWithHttpErrorCode(statusCode);
            return;
        }

        // bindPass is marked @UiThread, so the pass is posted as a BindPassRunnable instead of
        // being bound here.
        this.healthPassPage.controller.getMainActivity().runOnUiThread(new BindPassRunnable(this, resource));
    }
}
