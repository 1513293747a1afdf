/*
 * Body param whose value is a PrimitiveObjectsArray, converted to a JSONArray for the JSON body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

/**
 * Body param sent as a JSON array.
 */
public class HTTPRequestEditArrayParam extends AbstractHTTPRequestEditParam<PrimitiveObjectsArray> {

	public HTTPRequestEditArrayParam(String paramName) {
		super(paramName);
	}

	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		final PrimitiveObjectsArray value = getValue();
		// A null value stays null; otherwise the array's own JSONArray is wrapped, so later
		// additions to it show up here.
		return new PrimitiveObject(value == null ? null : value.toJSONArray());
	}

}
