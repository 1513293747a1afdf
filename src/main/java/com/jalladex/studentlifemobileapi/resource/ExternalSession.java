package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * Session token handed to an external web app (sent there as the rea.user_token cookie).
 */
public class ExternalSession extends AbstractResource {

    public final String id;

    public ExternalSession(JSONObject json) {
        super(json);
        // The id is the token value itself. It is required, so getString throws if it is absent.
        this.id = json.getString("id");
    }

}
