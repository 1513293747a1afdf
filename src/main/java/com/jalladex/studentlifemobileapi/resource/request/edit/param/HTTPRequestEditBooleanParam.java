/*
 * Body param holding a Boolean, handed to the JSON body wrapped as a PrimitiveObject.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditBooleanParam extends AbstractHTTPRequestEditParam<Boolean> {

	public HTTPRequestEditBooleanParam(String paramName) {
		super(paramName);
	}

	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		// A null value is wrapped as it is.
		return new PrimitiveObject(getValue());
	}

}
