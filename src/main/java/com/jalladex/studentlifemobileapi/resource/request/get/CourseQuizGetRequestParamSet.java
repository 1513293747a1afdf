/*
 * Builds the parameters for CourseQuiz requests: a quiz id and a start/end range in the path, and
 * a course_ids string filter in the query. The default constructor sets nothing. Neither fill
 * method calls the base version, so each list holds only the entries added here.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CourseQuizGetRequestParamSet extends AbstractGetRequestParamSet<CourseQuiz>
{

	public final HTTPRequestPathLongParam course_quiz_id = new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	/**
	 * A single string parameter; the caller supplies the whole text of this filter.
	 */
	public final HTTPRequestQueryStringStringParam course_ids = new HTTPRequestQueryStringStringParam("course_ids");

	public CourseQuizGetRequestParamSet()
	{
	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		// The id is added before the range.
		paramList.add(this.course_quiz_id);
		paramList.add(this.start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		// course_ids is the only query entry; no base entries are added.
		paramList.add(this.course_ids);
	}

}
