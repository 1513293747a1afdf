/*
 * Holds one course of a term plan parsed from a middleware JSON object; the constructor reads
 * every field once through the inherited str helper, and the values stay fixed afterwards.
 */
package com.jalladex.middlewareapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course of the student's academic plan for a term.
 */
public class ClassPlanner extends AbstractMWResource
{
    public final String courseId;
    public final String subject;
    public final String subjectDescr;
    public final String catalogNo;
    public final String courseTitle;
    public final String termNo;
    public final String termShortDesc;

    /**
     * JSON keys equal the field names, so renaming a field does not rename the key it reads.
     */
    public ClassPlanner(JSONObject json) throws JSONException
    {
        courseId = str(json, "courseId");
        subject = str(json, "subject");
        subjectDescr = str(json, "subjectDescr");
        catalogNo = str(json, "catalogNo");
        courseTitle = str(json, "courseTitle");
        termNo = str(json, "termNo");
        termShortDesc = str(json, "termShortDesc");
    }
}
