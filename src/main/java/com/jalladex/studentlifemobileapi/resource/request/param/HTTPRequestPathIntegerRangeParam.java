/*
 * Path parameter whose value is a non-null integer pair, written into the path as first;second, so
 * (3, 7) becomes "3;7".
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import app.tuple.NonNullPair;

public class HTTPRequestPathIntegerRangeParam extends AbstractHTTPRequestPathParam<NonNullPair<Integer, Integer>>
{

	@Override
	protected String valueToString(final NonNullPair<Integer, Integer> value)
	{
		return String.valueOf(value.getFirst()) + ";" + String.valueOf(value.getSecond());
	}

}
