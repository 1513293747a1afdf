package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestParam;

/**
 * Body param of an edit (POST, PUT, DELETE) request, sent in the JSON body under its key. An
 * unset (null) value leaves the key out of the body.
 */
public abstract class AbstractHTTPRequestEditParam<T> extends AbstractHTTPRequestParam<T> {

	private final String paramName;

	/**
	 * paramName is the JSON key in the body. It is set once and never changes.
	 */
	public AbstractHTTPRequestEditParam(String paramName) {
		this.paramName = paramName;
	}

	public String getParamName() {
		return paramName;
	}

	/**
	 * Subclasses wrap their value, null included, so the body printer can leave unset params out.
	 */
	public abstract PrimitiveObject getPrimitiveObjectValueForJSON();

}
