/*
 * Declares the parameter set shared by GET requests for user-related resources: two path params
 * and twenty query-string params. All of them are built in the constructor after the
 * integration-dev-env flag is passed to the base. The two hooks put every field into the lists
 * they are given, each in declaration order. Neither hook calls super, so anything
 * AbstractGetRequestParamSet's own hooks would add is left out unless a subclass overrides again.
 * Callers fill values through the public final fields, whose references never change after
 * construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public abstract class AbstractUserGetRequestParamSet<T extends AbstractResource> extends AbstractGetRequestParamSet<T> {
	
	/**
	 * Integer codes offered to callers as public constants; nothing in this class reads them.
	 */
	static public final int LIKED_OBJECT_CONTENT_TYPE_SGWT  = 3;
	static public final int LIKED_OBJECT_CONTENT_TYPE_SGWTC = 4;
	
	// path param
	public final HTTPRequestPathLongParam 				user_id 				;
	public final HTTPRequestPathIntegerRangeParam 		start_end 				;
	
	// query string param
	public final HTTPRequestQueryStringDoubleParam 		latitude 				;
	public final HTTPRequestQueryStringDoubleParam 		longitude 				;
	public final HTTPRequestQueryStringLongParam 		school_id 				;
	public final HTTPRequestQueryStringIntegerParam 	friends_only 			;
	public final HTTPRequestQueryStringIntegerParam 	with_friends 			;
	/**
	 * These start and end query params exist alongside the start_end path range; the class keeps
	 * and sends both kinds.
	 */
	public final HTTPRequestQueryStringIntegerParam 	start 					;
	public final HTTPRequestQueryStringIntegerParam 	end 					;
	public final HTTPRequestQueryStringLongParam 		group_id 				;
	public final HTTPRequestQueryStringLongParam 		calendar_id 			;
	public final HTTPRequestQueryStringIntegerParam 	with_day_schedule 		;
	public final HTTPRequestQueryStringIntegerParam 	schedule_day_of_week	;
	public final HTTPRequestQueryStringIntegerParam 	with_user_events 		;
	public final HTTPRequestQueryStringIntegerParam 	user_event_start 		;
	public final HTTPRequestQueryStringIntegerParam 	user_event_end 			;
	public final HTTPRequestQueryStringStringParam 		name 					;
	public final HTTPRequestQueryStringIntegerParam 	campus_wall_points 			;
	public final HTTPRequestQueryStringIntegerParam 	thread_points_only 			;
	public final HTTPRequestQueryStringIntegerParam 	comment_points_only 		;
	public final HTTPRequestQueryStringIntegerParam 	liked_content_obj_type 		;
	public final HTTPRequestQueryStringLongParam 		liked_content_obj_id 		;

	/**
	 * The flag goes to the base before any field is created, so the base setter runs while every
	 * param field of this class is still null.
	 */
	public AbstractUserGetRequestParamSet(boolean integrationDevEnv) {
		setIntegrationDevEnv(integrationDevEnv);
		
		// Each field is final and has no initializer, so Java requires every one to be assigned
		// exactly once here. Adding a field therefore means adding a line in this constructor as
		// well.
		user_id 				= new HTTPRequestPathLongParam();
		start_end 				= new HTTPRequestPathIntegerRangeParam();
		// Query-string params take their name from the string argument, which matches the field
		// name in every case below; the path params above take no name.
		latitude 				= new HTTPRequestQueryStringDoubleParam("latitude");
		longitude 				= new HTTPRequestQueryStringDoubleParam("longitude");
		school_id 				= new HTTPRequestQueryStringLongParam("school_id");
		friends_only 			= new HTTPRequestQueryStringIntegerParam("friends_only");
		with_friends 			= new HTTPRequestQueryStringIntegerParam("with_friends");
		start 					= new HTTPRequestQueryStringIntegerParam("start");
		end 					= new HTTPRequestQueryStringIntegerParam("end");
		group_id 				= new HTTPRequestQueryStringLongParam("group_id");
		calendar_id 			= new HTTPRequestQueryStringLongParam("calendar_id");
		with_day_schedule 		= new HTTPRequestQueryStringIntegerParam("with_day_schedule");
		schedule_day_of_week 	= new HTTPRequestQueryStringIntegerParam("schedule_day_of_week");
		with_user_events 		= new HTTPRequestQueryStringIntegerParam("with_user_events");
		user_event_start 		= new HTTPRequestQueryStringIntegerParam("user_event_start");
		user_event_end 			= new HTTPRequestQueryStringIntegerParam("user_event_end");
		name 					= new HTTPRequestQueryStringStringParam("name");
		campus_wall_points 			= new HTTPRequestQueryStringIntegerParam("campus_wall_points");
		thread_points_only 			= new HTTPRequestQueryStringIntegerParam("thread_points_only");
		comment_points_only 		= new HTTPRequestQueryStringIntegerParam("comment_points_only");
		liked_content_obj_type 		= new HTTPRequestQueryStringIntegerParam("liked_content_obj_type");
		liked_content_obj_id 		= new HTTPRequestQueryStringLongParam("liked_content_obj_id");
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {
		// Only user_id and start_end go in, so a new path field has no effect until it is added
		// here too.
		requestPathParamList.add(user_id);
		requestPathParamList.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		// Twenty entries, one per query-string field in declaration order. A field left out here
		// is never placed in the list, whatever value a caller sets on it.
		requestQueryStringParamList.add(latitude);
		requestQueryStringParamList.add(longitude);
		requestQueryStringParamList.add(school_id);
		requestQueryStringParamList.add(friends_only);
		requestQueryStringParamList.add(with_friends);
		requestQueryStringParamList.add(start);
		requestQueryStringParamList.add(end);
		requestQueryStringParamList.add(group_id);
		requestQueryStringParamList.add(calendar_id);
		requestQueryStringParamList.add(with_day_schedule);
		requestQueryStringParamList.add(schedule_day_of_week);
		requestQueryStringParamList.add(with_user_events);
		requestQueryStringParamList.add(user_event_start);
		requestQueryStringParamList.add(user_event_end);
		requestQueryStringParamList.add(name);
		requestQueryStringParamList.add(campus_wall_points);
		requestQueryStringParamList.add(thread_points_only);
		requestQueryStringParamList.add(comment_points_only);
		requestQueryStringParamList.add(liked_content_obj_type);
		requestQueryStringParamList.add(liked_content_obj_id);
	}
}
