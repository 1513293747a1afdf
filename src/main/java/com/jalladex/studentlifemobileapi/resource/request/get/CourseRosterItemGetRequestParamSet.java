/*
 * Builds the parameters for CourseRosterItem requests, filtered only by a school_course_id that
 * the constructor sets. The field is private and has no setter here, so the id is fixed once the
 * object is built. No path parameters are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class CourseRosterItemGetRequestParamSet extends AbstractGetRequestParamSet<CourseRosterItem>
{
	private final HTTPRequestQueryStringLongParam school_course_id = new HTTPRequestQueryStringLongParam("school_course_id");


	/**
	 * obbeRixId is a primitive long, so school_course_id always receives a value and cannot be
	 * left unset.
	 */
	public CourseRosterItemGetRequestParamSet(final long obbeRixId)
	{
		this.school_course_id.setValue(obbeRixId);
	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{

	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// The base query entries come first, then school_course_id.
		super.fillListWithRequestQueryStringParams(paramList);
		paramList.add(this.school_course_id);
	}
}
