/*
 * Builds the parameters for ChannelMembershipRequest requests: a single-request id and a start/end
 * range in the path, and channel, request type, self-only and count-only filters in the query
 * string. Each fill method calls the base version before adding its own parameters, so the base
 * entries lead each list. Values start unset and are assigned through the public fields.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class ChannelMembershipRequestGetRequestParamSet extends AbstractGetRequestParamSet<ChannelMembershipRequest>
{
	/**
	 * Path id; it is added to the list before start_end.
	 */
	public final HTTPRequestPathLongParam         membership_request_id = new HTTPRequestPathLongParam();

	public final HTTPRequestPathIntegerRangeParam start_end             = new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringLongParam channel_id = new HTTPRequestQueryStringLongParam("channel_id");
	public final HTTPRequestQueryStringIntegerParam request_type = new HTTPRequestQueryStringIntegerParam("request_type");
	public final HTTPRequestQueryStringIntegerParam self_only = new HTTPRequestQueryStringIntegerParam("self_only");
	public final HTTPRequestQueryStringIntegerParam count_only = new HTTPRequestQueryStringIntegerParam("count_only");


	/**
	 * Sets nothing; nsRequest keeps whatever the base class assigns.
	 */
	public ChannelMembershipRequestGetRequestParamSet()
	{

	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		// The base path entries come first, then the id, then the range.
		super.fillListWithRequestPathParams(paramList);
		paramList.add(this.membership_request_id);
		paramList.add(this.start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// The base query entries come first, then the four filters in declaration order.
		super.fillListWithRequestQueryStringParams(paramList);
		paramList.add(this.channel_id);
		paramList.add(this.request_type);
		paramList.add(this.self_only);
		paramList.add(this.count_only);
	}
}
