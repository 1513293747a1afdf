/*
 * Holds the parameters for a GET request on UserCurriculum resources: one integer-range path param
 * and a calendar id sent as a query-string param. Each override appends its single param to the
 * list passed in.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class UserCurriculumGetRequestParamSet extends AbstractGetRequestParamSet<UserCurriculum> {
	public final HTTPRequestPathIntegerRangeParam	start_end;
	public final HTTPRequestQueryStringLongParam	calendar_id;

	
	{
		start_end = new HTTPRequestPathIntegerRangeParam();
		// Unlike in the calendar param set, calendar_id here is a query-string param named
		// "calendar_id", not a path param.
		calendar_id = new HTTPRequestQueryStringLongParam("calendar_id");
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listOfRequestPathParams) {
		listOfRequestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> listOfRequestQueryStringParams) {
		listOfRequestQueryStringParams.add(calendar_id);
	}
}
