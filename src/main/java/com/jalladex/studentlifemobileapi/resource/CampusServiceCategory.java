/*
 * Parses a campus service category; id and name are required, so a missing key makes getLong or
 * getString throw JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A category of campus services.
 */
public class CampusServiceCategory extends AbstractResource {

    public final long id;
    public final String name;

    public CampusServiceCategory(JSONObject json) {
        super(json);
        this.id = json.getLong("id");
        this.name = json.getString("name");
    }

}
