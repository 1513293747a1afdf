/*
 * Holds the parameters for a GET request on UserChatMessage resources: a message id and an integer
 * range as path params and a user id as a query-string param. The fields are created once in the
 * instance initializer, and the two overrides append them, path and query apart, to lists passed
 * in.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class UserChatMessageGetRequestParamSet extends AbstractGetRequestParamSet<UserChatMessage> {
	public final HTTPRequestPathLongParam			message_id;
	public final HTTPRequestPathIntegerRangeParam	start_end;
	public final HTTPRequestQueryStringLongParam	user_id;

	
	{
		message_id = new HTTPRequestPathLongParam();
		start_end = new HTTPRequestPathIntegerRangeParam();
		user_id = new HTTPRequestQueryStringLongParam("user_id");
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listOfRequestPathParams) {
		// message_id is added ahead of start_end, so it comes first in the path list.
		listOfRequestPathParams.add(message_id);
		listOfRequestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> listOfRequestQueryStringParams) {
		listOfRequestQueryStringParams.add(user_id);
	}
}
