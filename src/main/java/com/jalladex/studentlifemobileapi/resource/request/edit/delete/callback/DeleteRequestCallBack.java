package com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Callback of a DELETE request; override one of the requestResult methods.
 */
public class DeleteRequestCallBack<R> extends AbstractRequestCallBack<R> {

	@Override
	protected void requestResult(final @Nullable R resource, final int httpResponseCode, final String httpResponseBody) {
		// super runs first to keep the base handling. The boolean overload is then called with 2xx
		// as success.
		super.requestResult(resource, httpResponseCode, httpResponseBody);
		requestResult(httpResponseCode >= 200 && httpResponseCode < 300);
	}

	/**
	 * @param success true when the server answered with a 2xx code
	 */
	protected void requestResult(final boolean success) {
	}

	/**
	 * Blocks like waitAndGetResult; a delete answers with no resource, so success is a 2xx code.
	 */
	public final boolean waitAndGetBooleanResult() {
		Integer code = SLMAPIRequestResult.getHttpResponseCode(waitAndGetResult());
		// A null code, meaning no result, counts as failure. Any 2xx counts as success, not only
		// 204.
		return code != null && code >= 200 && code < 300;
	}
}
