/*
 * Long query param; 42 renders as "&name=42", and an unset value is omitted.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringLongParam extends AbstractHTTPRequestQueryStringParam<Long>
{
	public HTTPRequestQueryStringLongParam(final String paramName)
	{
		super(paramName);
	}
}
