/*
 * Parses an enrollment window whose start and end arrive as strings, converting each to epoch
 * milliseconds with the inherited toEpochMillis helper.
 */
package com.jalladex.middlewareapi.resource.subresource;

import com.jalladex.middlewareapi.resource.AbstractMWResource;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enrollment appointment window, in epoch milliseconds.
 */
public class Appointment extends AbstractMWResource
{
    public final long start;
    public final long end;

    public Appointment(JSONObject json) throws JSONException
    {
        start = toEpochMillis(str(json, "start"));
        end = toEpochMillis(str(json, "end"));
    }
}
