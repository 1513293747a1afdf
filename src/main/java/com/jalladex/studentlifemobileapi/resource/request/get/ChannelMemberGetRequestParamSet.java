/*
 * Builds the parameters for ChannelMember requests. There is no member id in the path, only a
 * start/end range. The channel, search text, interaction type, post id and interaction data are
 * passed as query filters instead. Both fill methods call the base version first, so base entries
 * come before these in each list.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ChannelMemberGetRequestParamSet extends AbstractGetRequestParamSet<ChannelMember>
{
	public final HTTPRequestPathIntegerRangeParam start_end        = new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringLongParam    channel_id       = new HTTPRequestQueryStringLongParam("channel_id");
	public final HTTPRequestQueryStringStringParam  search_str       = new HTTPRequestQueryStringStringParam("search_str");
	public final HTTPRequestQueryStringIntegerParam  interaction_type     = new HTTPRequestQueryStringIntegerParam("interaction_type");
	public final HTTPRequestQueryStringLongParam  channel_post_id = new HTTPRequestQueryStringLongParam("channel_post_id");
	public final HTTPRequestQueryStringStringParam  interaction_data     = new HTTPRequestQueryStringStringParam("interaction_data");


	/**
	 * Empty; the parameters come from field initializers, and nsRequest is left as the base class
	 * sets it.
	 */
	public ChannelMemberGetRequestParamSet()
	{

	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		// Any base path entries come before start_end.
		super.fillListWithRequestPathParams(paramList);
		paramList.add(this.start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// The base query entries come first, and the five filters follow in declaration order.
		super.fillListWithRequestQueryStringParams(paramList);

		paramList.add(this.channel_id);
		paramList.add(this.search_str);
		paramList.add(this.interaction_type);
		paramList.add(this.channel_post_id);
		paramList.add(this.interaction_data);
	}
}
