/*
 * Body param holding a Long, handed to the JSON body wrapped as a PrimitiveObject.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditLongParam extends AbstractHTTPRequestEditParam<Long> {

	public HTTPRequestEditLongParam(String paramName) {
		super(paramName);
	}

	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		// A null value is wrapped as it is.
		return new PrimitiveObject(getValue());
	}

}
