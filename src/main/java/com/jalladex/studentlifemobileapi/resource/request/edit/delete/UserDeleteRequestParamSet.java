/*
 * Deletes a user, sending reason, cascade and delete_user_data as query-string params; there is no
 * constructor, so callers set these through the public fields.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

@SuppressWarnings("unused")
public class UserDeleteRequestParamSet extends AbstractDeleteRequestParamSet<User> {
	
	public final HTTPRequestQueryStringStringParam reason;
	public final HTTPRequestQueryStringIntegerParam cascade;
	public final HTTPRequestQueryStringIntegerParam delete_user_data;
	
	{
		// Each name given here is the key used in the query string.
		reason = new HTTPRequestQueryStringStringParam("reason");
		cascade = new HTTPRequestQueryStringIntegerParam("cascade");
		delete_user_data = new HTTPRequestQueryStringIntegerParam("delete_user_data");
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList) {
		// Calling super first keeps the parent's query params and appends these three after them,
		// in this order.
		super.fillListWithRequestQueryStringParams(paramList);
		paramList.add(reason);
		paramList.add(cascade);
		paramList.add(delete_user_data);
	}
	
}
