/*
 * Holds the parameters for an advisor GET: advisor_id and a start_end range in the path, and
 * calendar_id in the query string. All three are created by field initializers. There is no
 * explicit constructor, so the base's no-argument constructor runs and nothing here sets nsRequest
 * or the dev-env flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class AdvisorGetRequestParamSet extends AbstractGetRequestParamSet<Advisor> {
	
	// path param
	public final HTTPRequestPathLongParam 			advisor_id = new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam 	start_end = new HTTPRequestPathIntegerRangeParam();
	
	// query string param
	public final HTTPRequestQueryStringLongParam 	calendar_id 			= new HTTPRequestQueryStringLongParam("calendar_id");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {
		// Path params are added id first, then the range. Neither hook calls super, so only this
		// class's three params reach the lists.
		requestPathParamList.add(advisor_id);
		requestPathParamList.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		requestQueryStringParamList.add(calendar_id);
	}
}
