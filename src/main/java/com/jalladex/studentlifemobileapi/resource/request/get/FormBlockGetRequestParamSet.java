/*
 * Builds the parameters for FormBlock requests filtered by one form id, which the constructor
 * stores in a private query parameter. No path parameters are added. The query list gets the base
 * entries first, then form_id.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class FormBlockGetRequestParamSet extends AbstractGetRequestParamSet<FormBlock>
{

	private final HTTPRequestQueryStringLongParam form_id = new HTTPRequestQueryStringLongParam("form_id");


	/**
	 * A primitive long, so form_id always has a value; nsRequest is not touched and stays as the
	 * base class sets it.
	 */
	public FormBlockGetRequestParamSet(final long formId)
	{
		this.form_id.setValue(formId);
	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{

	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
	{
		super.fillListWithRequestQueryStringParams(paramList);
		paramList.add(this.form_id);
	}
}
