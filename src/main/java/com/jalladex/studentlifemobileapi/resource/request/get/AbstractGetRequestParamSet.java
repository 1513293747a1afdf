/*
 * Is the base of every GET param set. It lists no path or query string params, so subclasses add
 * theirs by overriding the two fill methods and calling super first.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * GET request params; no body. Succeeds on 200.
 */
public abstract class AbstractGetRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {

	/**
	 * The empty default keeps the call chain valid for subclasses that call super.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramsList) {
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> paramsList) {
	}

	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return HttpURLConnection.HTTP_OK;
	}
}
