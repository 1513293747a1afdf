/*
 * Builds the parameters for CampusTour requests: an id or a start/end range in the path, and a
 * school_id filter in the query string. The constructor only sets the inherited nsRequest flag,
 * taking it directly from the caller rather than deriving it from school_id.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class CampusTourGetRequestParamSet extends AbstractGetRequestParamSet<CampusTour>
{
	public final HTTPRequestPathLongParam campus_tour_id = new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

	public final HTTPRequestQueryStringLongParam school_id = new HTTPRequestQueryStringLongParam("school_id");


	/**
	 * The caller chooses nsRequest; school_id stays unset until a value is assigned through the
	 * public field.
	 */
	public CampusTourGetRequestParamSet(final boolean isNSRequest)
	{
		this.nsRequest = isNSRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		// The id is added before the range, and no base entries are included.
		paramList.add(this.campus_tour_id);
		paramList.add(this.start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		paramList.add(this.school_id);
	}

}
