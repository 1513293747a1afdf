package com.jalladex.middlewareapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of an enrollment action: responseCode "0" is success, else responseMessage tells why.
 */
public class EnrollStatus extends AbstractMWResource
{
    public final String responseCode;
    public final String responseMessage;

    public EnrollStatus(JSONObject json) throws JSONException
    {
        // Test responseCode as a string: success is exactly "0", and any other value means
        // responseMessage holds the reason.
        responseCode = str(json, "responseCode");
        responseMessage = str(json, "responseMessage");
    }
}
