/*
 * Builds the parameters for Channel requests: a channel id and a start/end range as path
 * parameters, and four query filters for membership, member type, member id and a search string.
 * Every parameter starts empty, and the constructor leaves nsRequest as the base class sets it.
 * Callers set values on the public fields, and the two fill methods then add the objects to the
 * lists they are given.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ChannelGetRequestParamSet extends AbstractGetRequestParamSet<Channel>
{
	public final HTTPRequestPathLongParam         channel_id                = new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam start_end                 = new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringIntegerParam membership_only        = new HTTPRequestQueryStringIntegerParam("membership_only");
	public final HTTPRequestQueryStringIntegerParam as_member_type         = new HTTPRequestQueryStringIntegerParam("as_member_type");
	public final HTTPRequestQueryStringLongParam    as_member_id           = new HTTPRequestQueryStringLongParam("as_member_id");
	public final HTTPRequestQueryStringStringParam  search_str             = new HTTPRequestQueryStringStringParam("search_str");


	/**
	 * Sets no state; all parameters are created by field initializers before this body runs.
	 */
	public ChannelGetRequestParamSet()
	{

	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		// Only these two path parameters are added, id first and then range; the base version is
		// not called.
		paramList.add(this.channel_id);
		paramList.add(this.start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// Added in declaration order; the base query method is not called here.
		paramList.add(this.membership_only);
		paramList.add(this.as_member_type);
		paramList.add(this.as_member_id);
		paramList.add(this.search_str);
	}

}
