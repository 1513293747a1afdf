/*
 * Describes the parameters of a GET request for UserCalendar resources: two path params (an id and
 * an integer range) and six query-string params, each a public final field the caller sets values
 * on. The two fill overrides append these objects, path and query kept apart, to lists passed in,
 * in a fixed order. The school id given to the constructor is stored in school_id and also decides
 * the inherited nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UserCalendarGetRequestParamSet extends AbstractGetRequestParamSet<UserCalendar> {
	public final HTTPRequestPathLongParam				calendar_id;
	public final HTTPRequestPathIntegerRangeParam		start_end;
	public final HTTPRequestQueryStringLongParam		user_id;
	public final HTTPRequestQueryStringLongParam		school_id;
	public final HTTPRequestQueryStringIntegerParam		browse_calendars;
	public final HTTPRequestQueryStringIntegerParam		get_all_calendars;
	public final HTTPRequestQueryStringStringParam		types;
	public final HTTPRequestQueryStringStringParam		name;

	
	{
		// Java runs this initializer block before any constructor body, so school_id already
		// exists when the one-argument constructor calls setValue on it; creating it in the
		// constructor after that call would throw a NullPointerException.
		calendar_id = new HTTPRequestPathLongParam();
		start_end = new HTTPRequestPathIntegerRangeParam();
		user_id = new HTTPRequestQueryStringLongParam("user_id");
		school_id = new HTTPRequestQueryStringLongParam("school_id");
	}

	public UserCalendarGetRequestParamSet() {
		// Delegates with a null school id, so school_id holds null and nsRequest ends up false;
		// because it delegates, it must not assign the final fields that the other constructor
		// sets.
		this(null);
	}

	public UserCalendarGetRequestParamSet(Long schoolId) {
		this.school_id.setValue(schoolId);
		// These four finals are assigned only here, and the no-argument constructor reaches this
		// code through this(null), so each is still set exactly once.
		browse_calendars = new HTTPRequestQueryStringIntegerParam("browse_calendars");
		get_all_calendars = new HTTPRequestQueryStringIntegerParam("get_all_calendars");
		types = new HTTPRequestQueryStringStringParam("types");
		name = new HTTPRequestQueryStringStringParam("name");
		// Example: new UserCalendarGetRequestParamSet(7L) gives school_id the value 7 and
		// nsRequest true; passing null gives false.
		nsRequest = schoolId != null;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listOfRequestPathParams) {
		listOfRequestPathParams.add(calendar_id);
		listOfRequestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> listOfRequestQueryStringParams) {
		// All six are added unconditionally, whether or not a value was set.
		listOfRequestQueryStringParams.add(user_id);
		listOfRequestQueryStringParams.add(school_id);
		listOfRequestQueryStringParams.add(browse_calendars);
		listOfRequestQueryStringParams.add(get_all_calendars);
		listOfRequestQueryStringParams.add(types);
		listOfRequestQueryStringParams.add(name);
	}
}
