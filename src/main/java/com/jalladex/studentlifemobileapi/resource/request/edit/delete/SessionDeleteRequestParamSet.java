/*
 * Builds the DELETE that ends one session, putting the session id into the request path and adding
 * no body params.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;

import java.util.List;

/**
 * Ends the session whose id is given (logout).
 */
public class SessionDeleteRequestParamSet extends AbstractDeleteRequestParamSet<Session> {

	private final HTTPRequestPathStringParam session_id = new HTTPRequestPathStringParam();

	public SessionDeleteRequestParamSet(String sessionId) {
		session_id.setValue(sessionId);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramList) {
		// super is not called because the base adds no path params, so this id is the only one.
		paramList.add(session_id);
	}
}
