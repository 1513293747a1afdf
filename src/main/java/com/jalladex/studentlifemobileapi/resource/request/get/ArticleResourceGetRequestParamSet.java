/*
 * Holds the parameters for an article-resource GET: resource_id and start_end in the path, and
 * school_id, store_ids, calendar_ids and search_str in the query string. The school id is fixed at
 * construction through the private school_id param, and whether it is present also sets nsRequest.
 * Callers set the other three query params and both path params through the public fields.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ArticleResourceGetRequestParamSet extends AbstractGetRequestParamSet<ArticleResource> {
	
	// path param
	public final HTTPRequestPathLongParam 			resource_id 	= new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam 	start_end 		= new HTTPRequestPathIntegerRangeParam();
	
	// query string param
	private final HTTPRequestQueryStringLongParam 	school_id 		= new HTTPRequestQueryStringLongParam("school_id");

	public final HTTPRequestQueryStringStringParam	store_ids		;
	public final HTTPRequestQueryStringStringParam	calendar_ids	;
	public final HTTPRequestQueryStringStringParam	search_str		;

	
	/**
	 * schoolId may be null; then school_id holds null and nsRequest ends false. With 7L, school_id
	 * holds 7 and nsRequest is true.
	 */
	public ArticleResourceGetRequestParamSet(Long schoolId) {
		this.school_id.setValue(schoolId);

		// These three are final without initializers, so they must be assigned here. school_id is
		// already usable above because field initializers run before the constructor body.
		this.store_ids		= new HTTPRequestQueryStringStringParam("store_ids");
		this.calendar_ids	= new HTTPRequestQueryStringStringParam("calendar_ids");
		this.search_str		= new HTTPRequestQueryStringStringParam("search_str");

		nsRequest = schoolId != null;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {
		requestPathParamList.add(resource_id);
		requestPathParamList.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		requestQueryStringParamList.add(school_id);
		requestQueryStringParamList.add(store_ids);
		requestQueryStringParamList.add(calendar_ids);
		requestQueryStringParamList.add(search_str);
	}
}
