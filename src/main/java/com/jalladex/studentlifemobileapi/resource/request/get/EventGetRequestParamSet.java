/*
 * Builds the parameters for Event requests: an event id and a start/end range in the path, and
 * seven query filters for store, school, search text and four integer flags. The no-argument
 * constructor delegates with false, so nsRequest is true only when a caller passes true. Neither
 * fill method calls the base version, so the lists contain exactly these parameters in declaration
 * order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class EventGetRequestParamSet extends AbstractGetRequestParamSet<Event>
{
	public final HTTPRequestPathLongParam         event_id              = new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam start_end             = new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringLongParam  store_id              = new HTTPRequestQueryStringLongParam("store_id");
	public final HTTPRequestQueryStringLongParam  school_id             = new HTTPRequestQueryStringLongParam("school_id");
	public final HTTPRequestQueryStringStringParam  search_str          = new HTTPRequestQueryStringStringParam("search_str");
	/**
	 * Each integer flag is set on its own, and this class does not check how they combine.
	 */
	public final HTTPRequestQueryStringIntegerParam  attending_only     = new HTTPRequestQueryStringIntegerParam("attending_only");
	public final HTTPRequestQueryStringIntegerParam  verified_attended_only     = new HTTPRequestQueryStringIntegerParam("verified_attended_only");
	public final HTTPRequestQueryStringIntegerParam  no_feedback_only     = new HTTPRequestQueryStringIntegerParam("no_feedback_only");
	public final HTTPRequestQueryStringIntegerParam  featured_only     = new HTTPRequestQueryStringIntegerParam("featured_only");


	public EventGetRequestParamSet()
	{
		// Same as calling new EventGetRequestParamSet(false).
		this(false);
	}

	public EventGetRequestParamSet(final boolean isNSRequest)
	{
		this.nsRequest = isNSRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		// The id is added first, then the range.
		paramList.add(this.event_id);
		paramList.add(this.start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// store_id is added before school_id here, the reverse of the order used by the deal and
		// campus service sets.
		paramList.add(this.store_id);
		paramList.add(this.school_id);
		paramList.add(this.search_str);
		paramList.add(this.attending_only);
		paramList.add(this.verified_attended_only);
		paramList.add(this.no_feedback_only);
		paramList.add(this.featured_only);
	}
}
