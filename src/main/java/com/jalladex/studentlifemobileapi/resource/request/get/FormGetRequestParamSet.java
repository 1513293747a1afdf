/*
 * Holds the GET params for forms. One of two path params picks either a single form or a range,
 * and three optional query string params filter the result. A param left unset is not sent, so a
 * set with nothing filled asks for the bare resource path.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET of one form by its id, or of a range of forms.
 */
public class FormGetRequestParamSet extends AbstractGetRequestParamSet<Form> {

	// path param
	public final HTTPRequestPathStringParam 		form_id 			= new HTTPRequestPathStringParam();
	/**
	 * This is the alternative to form_id; set one or the other to pick a single form or a range.
	 */
	public final HTTPRequestPathIntegerRangeParam 	start_end 			= new HTTPRequestPathIntegerRangeParam();

	// query string param
	public final HTTPRequestQueryStringIntegerParam has_completed 		= new HTTPRequestQueryStringIntegerParam("has_completed");
	/**
	 * Each query param renders as "&name=value" with URL encoding, so setting this to "a b" adds
	 * "&form_categories=a+b".
	 */
	public final HTTPRequestQueryStringStringParam 	form_categories 	= new HTTPRequestQueryStringStringParam("form_categories");
	public final HTTPRequestQueryStringStringParam 	x_form_categories 	= new HTTPRequestQueryStringStringParam("x_form_categories");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramsList) {
		super.fillListWithRequestPathParams(paramsList);
		// Only the first set path param is used, so form_id is listed ahead of start_end; when
		// both are set, form_id wins.
		paramsList.add(form_id);
		paramsList.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> paramsList) {
		super.fillListWithRequestQueryStringParams(paramsList);
		// Unset params yield null and are left out, so listing all three here costs nothing when
		// only one is set.
		paramsList.add(has_completed);
		paramsList.add(form_categories);
		paramsList.add(x_form_categories);
	}
}
