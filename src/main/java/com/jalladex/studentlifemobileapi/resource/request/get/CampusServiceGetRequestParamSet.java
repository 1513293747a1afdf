/*
 * Builds the parameters for fetching CampusService resources: two path parameters that pick either
 * one service or a start/end range, and eight query-string filters. The constructor fixes
 * school_id from its argument and sets the inherited nsRequest flag from whether a school id was
 * given. The other parameters start unset, and callers assign them through the public fields. The
 * two fill methods add these objects in a fixed order to whatever list they receive.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CampusServiceGetRequestParamSet extends AbstractGetRequestParamSet<CampusService>
{
	/**
	 * Path parameters; the id is added before the range, so that is the order the path list
	 * receives.
	 */
	public final HTTPRequestPathLongParam         campus_service_id        = new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam start_end                = new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringLongParam  school_id                = new HTTPRequestQueryStringLongParam("school_id");
	public final HTTPRequestQueryStringLongParam  store_id;
	public final HTTPRequestQueryStringIntegerParam category_only;
	public final HTTPRequestQueryStringStringParam name;
	public final HTTPRequestQueryStringStringParam category_ids;
	public final HTTPRequestQueryStringStringParam x_category_ids;
	public final HTTPRequestQueryStringIntegerParam is_featured;
	public final HTTPRequestQueryStringStringParam campus_service_ids;


	/**
	 * schoolId may be null: null is stored as the school_id value and leaves nsRequest false,
	 * while an id such as 42 sets school_id to 42 and nsRequest to true.
	 */
	public CampusServiceGetRequestParamSet(final @Nullable Long schoolId)
	{
		// school_id already exists here because field initializers run before the constructor
		// body; the remaining query parameters are created on the lines below.
		this.school_id.setValue( schoolId );
		this.store_id        = new HTTPRequestQueryStringLongParam("store_id");
		this.category_only   = new HTTPRequestQueryStringIntegerParam("category_only");
		this.name            = new HTTPRequestQueryStringStringParam("name");
		this.category_ids    = new HTTPRequestQueryStringStringParam("category_ids");
		this.x_category_ids  = new HTTPRequestQueryStringStringParam("x_category_ids");
		this.is_featured     = new HTTPRequestQueryStringIntegerParam("is_featured");
		this.campus_service_ids = new HTTPRequestQueryStringStringParam("campus_service_ids");

		this.nsRequest = (schoolId != null);
	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		paramList.add(this.campus_service_id);
		paramList.add(this.start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// The query parameters are added in declaration order, starting with school_id; the base
		// version of this method is not called.
		paramList.add(this.school_id);
		paramList.add(this.store_id);
		paramList.add(this.category_only);
		paramList.add(this.name);
		paramList.add(this.category_ids);
		paramList.add(this.x_category_ids);
		paramList.add(this.is_featured);
		paramList.add(this.campus_service_ids);
	}
}
