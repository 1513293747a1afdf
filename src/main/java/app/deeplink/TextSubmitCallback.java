/*
 * First step of a three-step chain after a plain-text PUT. It refreshes channel membership
 * requests, then SubmitResultHandler refreshes channels, then SubmitCompletionCallback gives the
 * caller's callback the original result. The chain runs whatever that result says.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

class TextSubmitCallback extends PutRequestCallBack<PlainTextResource> {
    final StudentLifeApiFacade facade;
    final PutRequestCallBack callback;

    TextSubmitCallback(final StudentLifeApiFacade facade, final PutRequestCallBack callback) {
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    protected void requestResult(@NonNull final SLMAPIWebServiceCaller.SLMAPIRequestResult<PlainTextResource> result) {
        facade.services.getNotificationManager().fetchMembershipRequests(new SubmitResultHandler(this, result));
    }

}
