/*
 * Parses one course material; only id is required, and the other keys fall back to defaults.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * Material (books, documents) of a school course.
 */
public class ObbeRixMaterial extends AbstractResource {

    public final long id;
    public final long school_course_id;
    public final String name;
    public final String url;

    public ObbeRixMaterial(JSONObject json) {
        super(json);
        this.id = json.getLong("id");
        // optLong gives 0 when the key is absent, and name and url become null when their keys are
        // absent.
        this.school_course_id = json.optLong("school_course_id");
        this.name = json.optString("name", null);
        this.url = json.optString("url", null);
    }

}
