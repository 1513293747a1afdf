/*
 * Holds the parameters for a GET request on UserInbox resources: an inbox id and an integer range
 * as path params, plus three integer query-string params. There is no explicit constructor, so the
 * instance initializer alone creates the fields, and this class never touches the inherited
 * nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class UserInboxGetRequestParamSet extends AbstractGetRequestParamSet<UserInbox> {
	public final HTTPRequestPathLongParam			inbox_id;
	public final HTTPRequestPathIntegerRangeParam	start_end;
	public final HTTPRequestQueryStringIntegerParam	friends_only;
	public final HTTPRequestQueryStringIntegerParam	blocked_only;
	public final HTTPRequestQueryStringIntegerParam	with_other_user_resource;

	{
		// With only the default constructor, this block is the one place every final field can be
		// assigned; a field left out here would not compile.
		inbox_id = new HTTPRequestPathLongParam();
		start_end = new HTTPRequestPathIntegerRangeParam();
		friends_only = new HTTPRequestQueryStringIntegerParam("friends_only");
		blocked_only = new HTTPRequestQueryStringIntegerParam("blocked_only");
		with_other_user_resource = new HTTPRequestQueryStringIntegerParam("with_other_user_resource");
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listOfRequestPathParams) {
		listOfRequestPathParams.add(inbox_id);
		listOfRequestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> listOfRequestQueryStringParams) {
		// The three integer params are added unconditionally; a new field needs its own add here
		// to appear in the query list.
		listOfRequestQueryStringParams.add(friends_only);
		listOfRequestQueryStringParams.add(blocked_only);
		listOfRequestQueryStringParams.add(with_other_user_resource);
	}
}
