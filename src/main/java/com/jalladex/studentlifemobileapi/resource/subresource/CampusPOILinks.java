/*
 * Reads a campus place's link label and URL from JSON.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * A link shown on a campus place.
 */
public class CampusPOILinks extends AbstractResource.AbstractSubResource {

    public final String label;
    public final String url;

    public CampusPOILinks(JSONObject json) {
        super(json);
        // getString throws a JSONException when a key is missing, so both "label" and "url" must
        // be present.
        this.label = json.getString("label");
        this.url = json.getString("url");
    }

}
