/*
 * Builds the parameters for Deal requests: a deal id and a start/end range in the path, and school
 * and store filters in the query string. The constructor stores schoolId and sets nsRequest to
 * true only when it is non-null. store_id is created empty for callers to fill.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class DealGetRequestParamSet extends AbstractGetRequestParamSet<Deal>
{
	public final HTTPRequestPathLongParam   deal_id      = new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringLongParam  school_id = new HTTPRequestQueryStringLongParam("school_id");
	public final HTTPRequestQueryStringLongParam  store_id;


	/**
	 * Passing null stores no school value and leaves nsRequest false, while passing 7 stores 7 and
	 * sets nsRequest true.
	 */
	public DealGetRequestParamSet(final Long schoolId)
	{
		this.school_id.setValue( schoolId );
		this.store_id        = new HTTPRequestQueryStringLongParam("store_id");

		this.nsRequest = (schoolId != null);
	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		paramList.add(this.deal_id);
		paramList.add(this.start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// school_id is added before store_id, and no base entries are included.
		paramList.add(this.school_id);
		paramList.add(this.store_id);
	}
}
