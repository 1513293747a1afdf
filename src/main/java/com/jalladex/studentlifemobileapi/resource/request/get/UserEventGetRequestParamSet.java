/*
 * Holds the parameters for a GET request on UserEvent resources: an event id and an integer range
 * in the path, and thirteen query-string filters covering time bounds, ids, type and identifier
 * strings, integer flags and academic fields. All fields are public finals created in the instance
 * initializer, so callers set values on them directly. The constructors only choose the inherited
 * nsRequest flag, false by default. The two overrides append the path params and the query params
 * to lists passed in, in a fixed order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UserEventGetRequestParamSet extends AbstractGetRequestParamSet<UserEvent> {
	
	public final HTTPRequestPathLongParam		event_id;
	public final HTTPRequestPathIntegerRangeParam		start_end;
	/**
	 * start and end are longs sent as query-string params, separate from the integer range in
	 * start_end that goes in the path.
	 */
	public final HTTPRequestQueryStringLongParam		start;
	public final HTTPRequestQueryStringLongParam		end;
	public final HTTPRequestQueryStringLongParam		user_id;
	public final HTTPRequestQueryStringStringParam		types;
	public final HTTPRequestQueryStringLongParam		calendar_id;
	public final HTTPRequestQueryStringStringParam		event_identifier;
	/**
	 * These are integer-typed params, not booleans; the caller chooses the integer value to send.
	 */
	public final HTTPRequestQueryStringIntegerParam		available_hangouts;
	public final HTTPRequestQueryStringIntegerParam		accepted_hangouts;
	public final HTTPRequestQueryStringIntegerParam		verified_attended_only;
	public final HTTPRequestQueryStringIntegerParam		no_feedback_only;
	public final HTTPRequestQueryStringIntegerParam		with_user_data;
	public final HTTPRequestQueryStringStringParam		academic_status;
	public final HTTPRequestQueryStringIntegerParam		year_of_graduation;
	

	
	{
		// Runs before either constructor body, so every final field is assigned before the
		// constructor runs and neither constructor needs to assign any of them.
		event_id = new HTTPRequestPathLongParam();
		start_end = new HTTPRequestPathIntegerRangeParam();
		start = new HTTPRequestQueryStringLongParam("start");
		end = new HTTPRequestQueryStringLongParam("end");
		user_id = new HTTPRequestQueryStringLongParam("user_id");
		types = new HTTPRequestQueryStringStringParam("types");
		calendar_id = new HTTPRequestQueryStringLongParam("calendar_id");
		event_identifier = new HTTPRequestQueryStringStringParam("event_identifier");
		available_hangouts = new HTTPRequestQueryStringIntegerParam("available_hangouts");
		accepted_hangouts = new HTTPRequestQueryStringIntegerParam("accepted_hangouts");
		verified_attended_only = new HTTPRequestQueryStringIntegerParam("verified_attended_only");
		no_feedback_only = new HTTPRequestQueryStringIntegerParam("no_feedback_only");
		with_user_data = new HTTPRequestQueryStringIntegerParam("with_user_data");
		academic_status = new HTTPRequestQueryStringStringParam("academic_status");
		year_of_graduation = new HTTPRequestQueryStringIntegerParam("year_of_graduation");
	}


	public UserEventGetRequestParamSet() {
		// Example: new UserEventGetRequestParamSet() leaves nsRequest false, while new
		// UserEventGetRequestParamSet(true) sets it true; the params themselves are the same
		// either way.
		this(false);
	}

	public UserEventGetRequestParamSet(boolean nsRequest) {
		this.nsRequest = nsRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listOfRequestPathParams) {
		// event_id comes before start_end in the path list.
		listOfRequestPathParams.add(event_id);
		listOfRequestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> listOfRequestQueryStringParams) {
		// All thirteen query params are added unconditionally, in declaration order; a newly
		// declared field also needs an add here, or it never reaches the list.
		listOfRequestQueryStringParams.add(start);
		listOfRequestQueryStringParams.add(end);
		listOfRequestQueryStringParams.add(user_id);
		listOfRequestQueryStringParams.add(types);
		listOfRequestQueryStringParams.add(calendar_id);
		listOfRequestQueryStringParams.add(event_identifier);
		listOfRequestQueryStringParams.add(available_hangouts);
		listOfRequestQueryStringParams.add(accepted_hangouts);
		listOfRequestQueryStringParams.add(verified_attended_only);
		listOfRequestQueryStringParams.add(no_feedback_only);
		listOfRequestQueryStringParams.add(with_user_data);
		listOfRequestQueryStringParams.add(academic_status);
		listOfRequestQueryStringParams.add(year_of_graduation);
	}
}
