package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * One way to get a value of a link preview: type "text" (source is the value), "image" (source is an image URL) or "og:*" (read that meta property of the page at source).
 */
public class MetadataInformationDataListEntry extends AbstractResource.AbstractSubResource {

    public final String type;
    public final String source;

    public MetadataInformationDataListEntry(JSONObject json) {
        super(json);
        // Both keys are required: getString fails when one is absent, unlike the opt reads that
        // fall back to a default.
        this.type = json.getString("type");
        this.source = json.getString("source");
    }

}
