/*
 * Parses a job listing tag; getLong and getString throw JSONException when id or name is missing.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A tag of job listings.
 */
public class JobListingTag extends AbstractResource {

    public final long id;
    public final String name;

    public JobListingTag(JSONObject json) {
        super(json);
        this.id = json.getLong("id");
        this.name = json.getString("name");
    }

}
