package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;

import app.logging.Log2;
import app.util.CommonUtils;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Runs one API request with retry and re-authentication; every path ends in exactly one
 * requestCompleted call or in a rescheduled attempt on networkActionsExecutor.
 */
abstract class SLMAPIRequestProcess<T extends AbstractResource, R extends AbstractResource> {

	private final SLMAPIBridge slmapib;
	
	SLMAPIRequestProcess(SLMAPIBridge slmapib) {
		this.slmapib = slmapib;
	}
	
	
	@NonNull
	protected abstract SLMAPIRequestResult<R> performRequest(String sessionId, Class<R> returnClass);
	
	/**
	 * Entry point; starts with SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER attempts, which
	 * network failures (-1), retries after a renewed session (401) and 503 retries consume.
	 */
	public final void runRequestProcess(final Class<T> targetClass, final Class<R> returnClass, final AbstractHTTPRequestParamSet<T> requestParams, @NonNull final AbstractRequestCallBack<R> requestCallback) {
		runRequestProcess(targetClass, returnClass, requestParams, requestCallback, SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER);
	}
	
	/**
	 * Blocking; callers and retries run it on networkActionsExecutor. A null session is still
	 * passed on when the request needs no authentication.
	 */
	private void runRequestProcess(final Class<T> targetClass, final Class<R> returnClass, final AbstractHTTPRequestParamSet<T> requestParams, @NonNull final AbstractRequestCallBack<R> requestCallback, final int remainingAttemptsCount) {
		Session session = slmapib.currentSession;
		
		if (requestParams.isAuthenticationNeeded()) {//don't try to reauthenticate if authentication is not needed
			if (session == null) {
				// Tries cached credentials before failing; if that gives no session, the caller
				// sees a synthetic 401 without any HTTP call.
				session = slmapib.connectFromCachedCredentialsBlocking(null);
				if (session == null) {
					requestCallback.requestCompleted(new SLMAPIRequestResult<R>(401));
					return;
				}
			}
		}
		
		final long requestStartTime = System.currentTimeMillis();
		final SLMAPIRequestResult<R> requestResult = performRequest(session != null ? session.id : null, returnClass);
		final long requestDuration = System.currentTimeMillis() - requestStartTime;
		
		// Success means exactly the code the param set expects, so for example a 200 where 201 is
		// expected goes down the failure path.
		if (requestParams.getExpectedHttpResponseCodeForSuccess() == requestResult.rawHttpResponse.responseCode) {//everything went smoothly
			Log2.log(Log2.Category.WS_API_CALLS, requestResult.toLogString(requestParams, remainingAttemptsCount, requestDuration));//logging normal behavior because request succeeded
			// A throwing callback must not be mistaken for a failed request, so its exception is
			// printed and swallowed here.
			try {
				requestCallback.requestCompleted(requestResult);
			} catch(Throwable t) {
				t.printStackTrace();
			}
			return;
		}
		
		
		Log2.logEntry(Log2.Category.WS_API_CALLS, requestResult.toLogString(requestParams, remainingAttemptsCount, requestDuration), true);//logging entry since the request failed
		
		//regular error occurred, trying to behave depending on the error code
		performFailedRequestResult(targetClass, returnClass, requestParams, requestCallback, remainingAttemptsCount, requestResult);
	}



	/**
	 * Maps a failed response code to retry, re-authentication or reporting. Codes without a case,
	 * and -2, fall through to the final report.
	 */
	private void performFailedRequestResult(final Class<T> targetClass, final Class<R> returnClass, final AbstractHTTPRequestParamSet<T> requestParams, @NonNull final AbstractRequestCallBack<R> requestCallback, final int remainingAttemptsCount, final SLMAPIRequestResult<R> requestResult) {
		final SLMAPIHTTPRequestResponse failedRawResponse = requestResult.rawHttpResponse;
		
		switch (failedRawResponse.responseCode) {
		case -2://invalid response received (invalid json, ...)
			break;
		case -1://web service request failure, may try once again before giving up and reporting failure to the user
			// With N attempts the request runs at most N + 1 times, since the count is checked
			// only after a failure.
			if (remainingAttemptsCount <= 0) {//no more attempts left
				requestCallback.requestCompleted(requestResult);//reporting the failure to the user
				slmapib.callback.networkErrorOccurred();//informing the UI
				return;
			}
			
			// Sleeps on the current thread before scheduling the retry.
			CommonUtils.sleepQuietly(500l);//sleeping a bit and trying once again
			slmapib.networkActionsExecutor.execute((new Runnable() {
				@Override
				public void run() {
					runRequestProcess(targetClass, returnClass, requestParams, requestCallback, remainingAttemptsCount - 1);//decrementing remaining attempts count and running the request once again
				}
			}));
			
			return;
		// The retry passes a decremented attempt count, so if each new session is also rejected
		// the failure is reported once no attempts remain.
		case 401://session invalid or expired, may connect once again to the web service and retry, before giving up and reporting the failure to the user
			
			// The failed request's session id is passed in, presumably so a session renewed
			// meanwhile by another request is not replaced again.
			slmapib.connectFromCachedCredentialsBlocking(requestResult.sessionId);//blocking while connecting once again and retrying transparently to the user since the request failed
			if (remainingAttemptsCount > 0 && slmapib.isSessionValid()) {//session renewed
				slmapib.networkActionsExecutor.execute(new Runnable() {//trying once again with the new session
					@Override
					public void run() {
						runRequestProcess(targetClass, returnClass, requestParams, requestCallback, remainingAttemptsCount - 1);
					}
				});
				return;
			}
					
			break;
		case 403://forbidden, informing the UI depending on the reason
			// The callback is always completed first; the UI notice follows only for the two known
			// body values.
			requestCallback.requestCompleted(requestResult);
			
			if ("user_verify".equals(requestResult.rawHttpResponse.responseBody)) {//account requires user to be verified
				slmapib.callback.userVerifyErrorOccurred();
				return;
			}
			
			if ("user_restricted".equals(requestResult.rawHttpResponse.responseBody)) {//account forbidden/restricted
				slmapib.callback.userRestrictedErrorOccurred();	
				return;
			}
			return;
		// Retries one second apart while the service answers 503, each retry taking one attempt, and
		// reports the failure once no attempts remain.
		case 503://service unavailable, waiting a bit and retrying
			if (remainingAttemptsCount <= 0) {
				break;
			}
			CommonUtils.sleepQuietly(1000);
			
			slmapib.networkActionsExecutor.execute((new Runnable() {
				@Override
				public void run() {
					runRequestProcess(targetClass, returnClass, requestParams, requestCallback, remainingAttemptsCount - 1);//re-running request transparently
				}
			}));
			
			return;
		}
		

		
		requestCallback.requestCompleted(requestResult);//reporting the failure to the user
	}
}
