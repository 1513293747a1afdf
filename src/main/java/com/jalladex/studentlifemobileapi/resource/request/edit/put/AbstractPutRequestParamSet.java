/*
 * Is the base of every PUT param set. It builds the body printer from the edit params that
 * subclasses list, and it declares no path or query string params.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * PUT request params; the body is one JSON object made of the edit params the subclass adds.
 * Succeeds on 200.
 */
public abstract class AbstractPutRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

	@NonNull
	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		// The anonymous printer keeps no list of its own and asks the enclosing param set for the
		// params each time it fills.
		return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
			@Override
			protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
				// The call needs the qualified this, because this anonymous class declares a
				// method with the same signature and an unqualified call would recurse into
				// itself.
				AbstractPutRequestParamSet.this.fillListWithRequestEditParams(paramList);
			}
		};
	}

	/**
	 * Adds nothing here; subclasses override it, call super and then append their own edit params.
	 */
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
	}

	/**
	 * PUT sets have no path params by default, so the URL stays the bare resource path unless a
	 * subclass overrides this.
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
