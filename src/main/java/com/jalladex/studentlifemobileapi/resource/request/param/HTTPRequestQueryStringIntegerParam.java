/*
 * Integer query param; 3 renders as "&name=3", and an unset value is omitted.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringIntegerParam extends AbstractHTTPRequestQueryStringParam<Integer>
{
	public HTTPRequestQueryStringIntegerParam(final String paramName)
	{
		super(paramName);
	}
}
