package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * String path param; the value is encoded as one path segment.
 */
public class HTTPRequestPathStringParam extends AbstractHTTPRequestPathParam<String>
{
	@Override
	protected String valueToString(final String value)
	{
		// A path needs "%20" where URLEncoder gives '+': "a b" becomes "a%20b".
		return AbstractHTTPRequestQueryStringParam.urlEncode(value).replace("+", "%20");
	}
}
