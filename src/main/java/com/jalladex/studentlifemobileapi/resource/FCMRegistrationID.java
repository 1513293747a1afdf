package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * Push registration of this device; the app reads nothing from it.
 */
public class FCMRegistrationID extends AbstractResource {


    /**
     * Only the base class sees the JSON; no field is read here.
     */
    public FCMRegistrationID(JSONObject json) {
        super(json);
    }

}
