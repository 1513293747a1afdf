/*
 * Holds the parameters for a campus POI GET: building_id and start_end in the path, and seven
 * query-string params led by school_id. school_id is set from the constructor argument, which also
 * decides nsRequest. The other six query params are created in the constructor and left for
 * callers to set. Both hooks add their params in declaration order without calling super.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CampusPOIGetRequestParamSet extends AbstractGetRequestParamSet<CampusPOI> {

	// path param 
	public final HTTPRequestPathLongParam 			building_id 		= new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam 	start_end 			= new HTTPRequestPathIntegerRangeParam();
	
	// query string param
	public final HTTPRequestQueryStringLongParam 	school_id 			= new HTTPRequestQueryStringLongParam("school_id");
	
	public final HTTPRequestQueryStringStringParam	name				;
	public final HTTPRequestQueryStringDoubleParam 	latitude			;
	public final HTTPRequestQueryStringDoubleParam 	longitude			;
	public final HTTPRequestQueryStringLongParam 	campus_tour_id		;		
	public final HTTPRequestQueryStringStringParam 	location_type		;
	public final HTTPRequestQueryStringLongParam 	school_campus_id	;

	public CampusPOIGetRequestParamSet(@Nullable Long schoolId) {
		// Field initializers run before the constructor body, so school_id already exists here
		// while the six fields below are still null.
		school_id 			.setValue(schoolId);
		
		name 				= new HTTPRequestQueryStringStringParam("name");
		latitude 			= new HTTPRequestQueryStringDoubleParam("latitude");
		longitude 			= new HTTPRequestQueryStringDoubleParam("longitude");
		campus_tour_id		= new HTTPRequestQueryStringLongParam("campus_tour_id");
		location_type 		= new HTTPRequestQueryStringStringParam("location_type");
		school_campus_id	= new HTTPRequestQueryStringLongParam("school_campus_id");
		
		// Computed from the argument, not from school_id's later value: null gives false, 3L gives
		// true.
		nsRequest = schoolId != null;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {
		requestPathParamList.add(building_id);
		requestPathParamList.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		// school_id goes first, then the six constructor-built params in declaration order.
		requestQueryStringParamList.add(school_id);
		
		requestQueryStringParamList.add(name);
		requestQueryStringParamList.add(latitude);
		requestQueryStringParamList.add(longitude);
		requestQueryStringParamList.add(campus_tour_id);
		requestQueryStringParamList.add(location_type);
		requestQueryStringParamList.add(school_campus_id);
	}
}
