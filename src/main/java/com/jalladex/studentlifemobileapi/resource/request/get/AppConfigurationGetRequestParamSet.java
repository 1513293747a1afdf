/*
 * Holds the query-string parameters for an app-configuration GET: with_service_status, school_id
 * and school_persona_id, with no path params. The caller decides nsRequest through the
 * constructor. The query hook hands the three params over in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class AppConfigurationGetRequestParamSet extends AbstractGetRequestParamSet<AppConfiguration> {
	
	// query string param
	public final HTTPRequestQueryStringIntegerParam with_service_status = new HTTPRequestQueryStringIntegerParam("with_service_status");
	public final HTTPRequestQueryStringLongParam 	school_id = new HTTPRequestQueryStringLongParam("school_id");
	public final HTTPRequestQueryStringLongParam 	school_persona_id = new HTTPRequestQueryStringLongParam("school_persona_id");
	
	
	public AppConfigurationGetRequestParamSet(boolean nsRequest) {
		// Stored on the inherited field exactly as given. Unlike the school-based sets in this
		// package, it is not derived from school_id.
		this.nsRequest = nsRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		requestQueryStringParamList.add(with_service_status);
		requestQueryStringParamList.add(school_id);
		requestQueryStringParamList.add(school_persona_id);
	}
}
