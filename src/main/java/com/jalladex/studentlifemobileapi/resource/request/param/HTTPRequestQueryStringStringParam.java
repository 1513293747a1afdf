/*
 * String query param; the value is URL-encoded, so "a&b" becomes "&name=a%26b".
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringStringParam extends AbstractHTTPRequestQueryStringParam<String>
{
	public HTTPRequestQueryStringStringParam(final String paramName)
	{
		super(paramName);
	}
}
