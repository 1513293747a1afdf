/*
 * Wraps one element of a class's classInstructors array, keeping only the instructor name string
 * as the middleware sends it.
 */
package com.jalladex.middlewareapi.resource.subresource;

import com.jalladex.middlewareapi.resource.AbstractMWResource;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instructor of a class.
 */
public class ClassInstructor extends AbstractMWResource
{
    public final String instructorName;

    public ClassInstructor(JSONObject json) throws JSONException
    {
        instructorName = str(json, "instructorName");
    }
}
