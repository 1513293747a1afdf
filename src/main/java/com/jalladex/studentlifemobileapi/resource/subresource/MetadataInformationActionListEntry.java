package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * An action offered on a link preview; the app reads no field of it.
 */
public class MetadataInformationActionListEntry extends AbstractResource.AbstractSubResource {


    /**
     * No field is read here; the JSON is only handed to the superclass constructor.
     */
    public MetadataInformationActionListEntry(JSONObject json) {
        super(json);
    }

}
