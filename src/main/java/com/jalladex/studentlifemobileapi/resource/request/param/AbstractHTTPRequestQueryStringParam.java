package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Query string param; it renders itself with its leading separator ("&name=value") since the
 * request params are joined after "?ver=..&lang=..". The value is URL-encoded.
 */
public abstract class AbstractHTTPRequestQueryStringParam<T> extends AbstractHTTPRequestParam<T>
{
	private final String paramName;

	public AbstractHTTPRequestQueryStringParam(final String paramName)
	{
		this.paramName = paramName;
	}

	public String getParamName()
	{
		return paramName;
	}

	@Nullable
	@Override
	public String paramToString()
	{
		final String valueStr = super.paramToString();
		// Example: name "q", value "a b&c" gives "&q=a+b%26c"; URLEncoder turns a space into '+'.
		return valueStr == null ? null : "&" + paramName + "=" + urlEncode(valueStr);
	}

	/**
	 * Package-private so path params in this package can reuse the same encoding.
	 */
	static String urlEncode(final String str)
	{
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached in practice.
			throw new RuntimeException(e);
		}
	}
}
