/*
 * Last step of the submit chain: once channels are reloaded, it passes the original PUT result
 * held by SubmitResultHandler to the caller's requestCompleted.
 */
package app.deeplink;

import androidx.annotation.Nullable;

import app.util.ResultCallback;

class SubmitCompletionCallback extends ResultCallback<Void> {
    final SubmitResultHandler handler;

    SubmitCompletionCallback(final SubmitResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void result(@Nullable final Void result) {
        handler.owner.callback.requestCompleted(handler.result);
    }

}
