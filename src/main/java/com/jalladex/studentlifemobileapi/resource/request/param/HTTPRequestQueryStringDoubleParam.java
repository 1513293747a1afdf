/*
 * Double query param; 1.5 renders as "&name=1.5", and an unset value is omitted.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringDoubleParam extends AbstractHTTPRequestQueryStringParam<Double>
{
	public HTTPRequestQueryStringDoubleParam(final String paramName)
	{
		super(paramName);
	}
}
