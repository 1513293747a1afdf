/*
 * Parses one enrollment term, turning its begin and end date strings into epoch milliseconds and
 * its optional appointment object into an Appointment.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.subresource.Appointment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An enrollment term; appointment is when the student may start enrolling.
 */
public class Terms extends AbstractMWResource
{
    /**
     * These keys are capitalized, like the fields, unlike the keys of the other middleware
     * resources.
     */
    public final String TermNo;
    public final String TermDescr;
    public final String AcadCareer;
    public final long TermBeginDate;
    public final long TermEndDate;
    @Nullable
    public final Appointment appointment;

    public Terms(JSONObject json) throws JSONException
    {
        TermNo = str(json, "TermNo");
        TermDescr = str(json, "TermDescr");
        AcadCareer = str(json, "AcadCareer");
        TermBeginDate = toEpochMillis(str(json, "TermBeginDate"));
        TermEndDate = toEpochMillis(str(json, "TermEndDate"));
        // isNull is true for a missing key or a JSON null, which gives a null appointment; any
        // other value that is not an object makes getJSONObject throw JSONException.
        appointment = json.isNull("appointment") ? null : new Appointment(json.getJSONObject("appointment"));
    }
}
