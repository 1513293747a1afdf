/*
 * Holds the single school_id query parameter for a campus POI category GET. The constructor sets
 * it and also derives nsRequest from whether a school id was given.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class CampusPOICategoryGetRequestParamSet extends AbstractGetRequestParamSet<CampusPOICategory> {

	// query string param
	public final HTTPRequestQueryStringLongParam 			school_id = new HTTPRequestQueryStringLongParam("school_id");
	
	public CampusPOICategoryGetRequestParamSet(@Nullable Long schoolId) {
		school_id.setValue(schoolId);
		
		// With null, nsRequest is false and school_id holds null; with 12L, nsRequest is true and
		// school_id holds 12.
		nsRequest = schoolId != null;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		// Base query params come first, then school_id; the path hook adds nothing.
		super.fillListWithRequestQueryStringParams(requestQueryStringParamList);

		requestQueryStringParamList.add(school_id);
	}
}
