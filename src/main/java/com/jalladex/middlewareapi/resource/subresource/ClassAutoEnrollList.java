package com.jalladex.middlewareapi.resource.subresource;

import com.jalladex.middlewareapi.resource.AbstractMWResource;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class the student is enrolled in together with its parent class.
 */
public class ClassAutoEnrollList extends AbstractMWResource
{
    public final String classNo;
    public final String recordType;

    public ClassAutoEnrollList(JSONObject json) throws JSONException
    {
        classNo = str(json, "classNo");
        // classNo names the class enrolled along with the parent. recordType is kept as the raw
        // middleware string.
        recordType = str(json, "recordType");
    }
}
