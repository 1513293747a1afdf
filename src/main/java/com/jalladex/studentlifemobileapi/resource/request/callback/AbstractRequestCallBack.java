package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;

import app.util.CommonUtils;

public class AbstractRequestCallBack<R> {
	
	/**
	 * Notifies each callback in turn, skipping null entries.
	 */
	public static <R> void requestCompleted(final @NonNull SLMAPIRequestResult<R> pResult, final AbstractRequestCallBack<R>...cbs) {
		for (final AbstractRequestCallBack<R> cb : cbs) {
			if (cb != null) {
				cb.requestCompleted(pResult);
			}
		}
	}
	
	private boolean requestCompleted = false;
	
	@Nullable private SLMAPIRequestResult<R> storedResult = null;

	protected final void reinitRequestCompletedFlag() {
		synchronized (this) {
			requestCompleted = false;
			storedResult = null;
		}
	}

	public final void requestCompleted(final @NonNull SLMAPIRequestResult<R> result) {
		try {
			// The result is stored before requestResult runs, so waiting threads get it even if
			// the handler throws.
			storedResult = result;
			requestResult(result);
		} finally {
			//in any case, let's be sure we say it doesn't matter what happens in anyRequestResult, waitForRequestCompletion should exit at a point...
			synchronized (this) {
				// Set in finally so a throwing handler still wakes waiting threads instead of
				// leaving them blocked.
				requestCompleted = true;
					
				this.notifyAll();
			}
		}
	}

	/**
	 * In case param does not matter, preprocessed, and changed to a little bit more friendly way of obtaining result
	 */
	protected void requestResult(final @NonNull SLMAPIRequestResult<R> result) {
		requestResult(result.resource, result.getHttpResponseCode(), result.getHttpResponseBody());
	}
	
	protected void requestResult(final @Nullable R resource) {
	}
	
	protected void requestResult(final @Nullable R resource, final int httpResponseCode, final String httpResponseBody) {
		requestResult(resource);
	}
	
	/*
	 * method uses wait/notify primitive so that an instance can be used as a "synchronous requests"
	 *
	 * otherwise, to stay in async, you could for example instantiate a new thread that would wait for request result using the
	 * wait method
	 *
	 * try to separate your request handling (in the thread started with ExecutorService) from callback handling
	 *
	 * remember to call requestCompleted on errors, or otherwise usage of this method will result in deadlocks
	 */
	@Nullable
	public final SLMAPIRequestResult<R> waitAndGetResult() {
		waitForRequestCompletion();
		
		return storedResult;
	}
	
	public final void waitForRequestCompletion() {
		// Unsynchronized fast path; the loop below rechecks under the lock to guard against
		// spurious wakeups.
		if (requestCompleted) return;
		
		synchronized (this) {
			while (!requestCompleted) {
				CommonUtils.waitQuietly(this);
			}
		}
	}
	
}
