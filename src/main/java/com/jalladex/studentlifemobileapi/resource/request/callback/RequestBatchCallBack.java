/*
 * Fans one request result out to an array of callbacks fixed at construction; the actual dispatch
 * is done by the inherited requestCompleted.
 */
package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;

/**
 * Hands one result on to several callbacks (null ones skipped), in order.
 */
public class RequestBatchCallBack<R> extends AbstractRequestCallBack<R> {

	/**
	 * The array is stored as passed, not copied, so changing an explicit array the caller passed
	 * in later also changes the targets.
	 */
	private final AbstractRequestCallBack<R>[] backs;

	@SafeVarargs
	public RequestBatchCallBack(final AbstractRequestCallBack<R>... backs) {
		this.backs = backs;
	}

	@Override
	protected void requestResult(final @NonNull SLMAPIRequestResult<R> result) {
		callRequestCompletedOnCallbacks(result, backs);
	}

	@SafeVarargs
	public static <R> void callRequestCompletedOnCallbacks(final @NonNull SLMAPIRequestResult<R> result, final AbstractRequestCallBack<R>... cbs) {
		requestCompleted(result, cbs);
	}

	/**
	 * Resets the completed flag of each non-null callback, in array order.
	 */
	public static void callReinitRequestCompletedFlag(final AbstractRequestCallBack<?>... cbs) {
		for (final AbstractRequestCallBack<?> cb : cbs) {
			if (cb != null) {
				cb.reinitRequestCompletedFlag();
			}
		}
	}
}
