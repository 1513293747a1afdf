/*
 * Immutable holder that accepts only seven value types, one per constructor overload, and returns
 * the stored value untyped from getValue when it is serialized. Because the overloads compete, an
 * untyped null literal passed to the constructor does not compile; a typed null reference does.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrimitiveObject {
	
	/**
	 * Set only once, by whichever constructor overload matched the argument's static type.
	 */
	private final Object value;
	
	public PrimitiveObject(Boolean value) {
		this.value = value;
	}

	public PrimitiveObject(Double value) {
		this.value = value;
	}

	public PrimitiveObject(Integer value) {
		this.value = value;
	}

	public PrimitiveObject(Long value) {
		this.value = value;
	}

	public PrimitiveObject(String value) {
		this.value = value;
	}

	public PrimitiveObject(JSONArray value) {
		this.value = value;
	}

	public PrimitiveObject(JSONObject value) {
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}

}
