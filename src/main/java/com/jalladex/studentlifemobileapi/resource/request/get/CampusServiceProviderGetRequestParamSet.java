/*
 * Builds the parameters for fetching CampusServiceProvider resources using query-string filters
 * only: a campus service id and two integer flags. No path parameters are added. The query list
 * first receives whatever the base class adds, then these three in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class CampusServiceProviderGetRequestParamSet extends AbstractGetRequestParamSet<CampusServiceProvider>
{
	public final HTTPRequestQueryStringLongParam campus_service_id = new HTTPRequestQueryStringLongParam("campus_service_id");
	public final HTTPRequestQueryStringIntegerParam need_feedback_only = new HTTPRequestQueryStringIntegerParam("need_feedback_only");
	public final HTTPRequestQueryStringIntegerParam verified_attended_only = new HTTPRequestQueryStringIntegerParam("verified_attended_only");


	/**
	 * Adds no path parameters and, unlike the query method below, does not call the base version.
	 */
	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{

	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// The base entries go first, so the three filters follow whatever the base class
		// contributes.
		super.fillListWithRequestQueryStringParams(paramList);
		paramList.add(this.campus_service_id);
		paramList.add(this.need_feedback_only);
		paramList.add(this.verified_attended_only);
	}

}
