/*
 * Holds the parameters for a campus-link GET: campus_link_id and start_end in the path, and
 * school_id, campus_link_ids, search_str and deep_link_path in the query string. Every param is
 * created by its field initializer and left public, so callers set school_id themselves. nsRequest
 * comes straight from the constructor argument rather than from school_id.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CampusLinkGetRequestParamSet extends AbstractGetRequestParamSet<CampusLink> {
	// path param
	public final HTTPRequestPathLongParam 			campus_link_id 		= new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam 	start_end 			= new HTTPRequestPathIntegerRangeParam();
	
	// query string param
	public final HTTPRequestQueryStringLongParam 	school_id 			= new HTTPRequestQueryStringLongParam("school_id");
	public final HTTPRequestQueryStringStringParam	campus_link_ids 	= new HTTPRequestQueryStringStringParam("campus_link_ids");
	public final HTTPRequestQueryStringStringParam	search_str			= new HTTPRequestQueryStringStringParam("search_str");
	public final HTTPRequestQueryStringStringParam	deep_link_path		= new HTTPRequestQueryStringStringParam("deep_link_path");
	
	public CampusLinkGetRequestParamSet(boolean nsRequest) {
		// The flag is independent of school_id: a caller can build a set with nsRequest true and
		// no school id value.
		this.nsRequest = nsRequest;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {
		// Path order is the id, then the range. Neither hook calls super.
		requestPathParamList.add(campus_link_id);
		requestPathParamList.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		// Query params are added in field order, starting with school_id.
		requestQueryStringParamList.add(school_id);
		requestQueryStringParamList.add(campus_link_ids);
		requestQueryStringParamList.add(search_str);
		requestQueryStringParamList.add(deep_link_path);
	}
}
