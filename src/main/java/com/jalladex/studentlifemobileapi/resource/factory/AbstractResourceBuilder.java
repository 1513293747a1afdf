package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class AbstractResourceBuilder<T extends AbstractResource> {
	
	/**
	 * Creates the resource from the given JSON object, applying the data mutator if one is set
	 */
	final T createResourceFromJSONObject(final JSONObject resourceAsJSON) {
		
		// A null from the implementation is returned as is and the mutator is never consulted for
		// it.
		final T resource = createResourceFromJSONObjectImpl(resourceAsJSON);
		if (resource == null) return null;
		
		final DataMutator dataMutator = ResourceFactory.DATA_MUTATOR;
		if (dataMutator == null) {
			return resource;
		}

		//because the mutator can change the json, there is a need to call the impl again with the changed json
		dataMutator.performMutation(resource.getClass(), resourceAsJSON);
		// The mutator edits resourceAsJSON in place, so the caller's JSON object is changed as
		// well as the rebuilt resource.
		return createResourceFromJSONObjectImpl(resourceAsJSON);
	}

	/**
	 * Subclasses override this to build the resource; the default yields null, which makes
	 * createResourceFromJSONObject return null too.
	 */
	T createResourceFromJSONObjectImpl(final JSONObject resourceAsJSON) {
		return null;
	}

	/**
	 * Create AbstractResource from a JSON String
	 */
	protected T createResourceFromJSONString(final String resourceAsJSON) {
		return createResourceFromJSONObject(new JSONObject(resourceAsJSON));
	}

	/**
	 * Creates the resources list from the given JSON array, applying the data mutator to the whole array if one is set
	 */
	@SuppressWarnings("null")
	final List<T> createResourcesListFromJSONArray(final @NonNull JSONArray resourceAsJSON) {
		final List<T> ret = new ArrayList<>();
		for (int i = 0; i < resourceAsJSON.length(); ++i) {
			// Each element already passes through the per-object mutation here, before the
			// array-level mutation below.
			ret.add(createResourceFromJSONObject(resourceAsJSON.getJSONObject(i)));
		}
		
		final DataMutator dataMutator = ResourceFactory.DATA_MUTATOR;
		// An empty list gives no element to take a class from, so array rules are never applied to
		// an empty response.
		if (dataMutator == null || ret.isEmpty()) {
			return ret;
		}
		
		//because the mutator can change the json, there is a need to call the impl again with the changed json
		dataMutator.performMutation(ret.get(0).getClass(), resourceAsJSON);
		ret.clear();
		
		for (int i = 0; i < resourceAsJSON.length(); ++i) {
			ret.add(createResourceFromJSONObject(resourceAsJSON.getJSONObject(i)));
		}
		
		return ret;
	}
	
	/**
	 * Path of the built resource, null by default
	 */
	protected String getResourcePath() {
		return null;
	}
}
