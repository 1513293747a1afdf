package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * A field of class lists and details in enrollment, as configured by the integration.
 */
public class DynamicFields extends AbstractResource.AbstractSubResource {


    /**
     * No field is read here; only the superclass constructor sees the JSON.
     */
    public DynamicFields(JSONObject json) {
        super(json);
    }

}
