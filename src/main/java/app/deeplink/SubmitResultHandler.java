/*
 * Middle step of the submit chain: after the invites are refreshed it reloads the channels,
 * carrying the PUT result so SubmitCompletionCallback can hand it on. Its own Void result is
 * ignored.
 */
package app.deeplink;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;

import app.util.ResultCallback;

class SubmitResultHandler extends ResultCallback<Void> {
    final TextSubmitCallback owner;
    final SLMAPIWebServiceCaller.SLMAPIRequestResult result;

    SubmitResultHandler(final TextSubmitCallback owner, final SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void result(@Nullable final Void result) {
        owner.facade.services.getNotificationManager().fetchChannels(new SubmitCompletionCallback(this));
    }
}
