/*
 * Parses one advisor from server JSON.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * An academic advisor of the user for one calendar (term).
 */
public class Advisor extends AbstractResource {

    public final long id;
    public final String name;
    public final String email;
    public final String phone;

    public Advisor(JSONObject json) {
        super(json);
        this.id = json.getLong("id");
        this.name = json.getString("name");
        // email and phone are null when their keys are absent, whereas a missing id or name makes
        // the getters above throw JSONException.
        this.email = json.optString("email", null);
        this.phone = json.optString("phone", null);
    }

}
