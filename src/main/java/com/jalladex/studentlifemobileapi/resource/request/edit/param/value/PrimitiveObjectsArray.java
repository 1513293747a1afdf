package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ordered list of JSON-ready values (numbers, strings, nested arrays, objects), sent as a JSON
 * array.
 */
public final class PrimitiveObjectsArray {

	private final JSONArray values = new JSONArray();

	public PrimitiveObjectsArray() {
	}

	/**
	 * A null list gives an empty array.
	 */
	public PrimitiveObjectsArray(@Nullable List<?> list) {
		// A null list yields an empty array. Elements are added in list order.
		if (list != null)
			for (Object value : list)
				values.put(value);
	}

	public void addInteger(Integer value) {
		values.put(value);
	}

	public void addLong(Long value) {
		values.put(value);
	}

	public void addDouble(Double value) {
		values.put(value);
	}

	public void addString(String value) {
		values.put(value);
	}

	public void addArray(PrimitiveObjectsArray value) {
		// The nested array's own JSONArray is shared, not copied, so later changes to value show
		// up here too.
		values.put(value == null ? null : value.values);
	}

	public void addJSONObject(JSONObject value) {
		values.put(value);
	}

	public JSONArray toJSONArray() {
		// Returns the live array, not a copy, so changes made through it change this object.
		return values;
	}

	@Override
	public String toString() {
		return values.toString();
	}

}
