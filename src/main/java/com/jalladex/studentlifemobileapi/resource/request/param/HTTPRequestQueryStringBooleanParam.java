/*
 * Boolean query param; renders as "&name=true" or "&name=false" through String.valueOf.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringBooleanParam extends AbstractHTTPRequestQueryStringParam<Boolean>
{
	public HTTPRequestQueryStringBooleanParam(final String paramName)
	{
		super(paramName);
	}
}
