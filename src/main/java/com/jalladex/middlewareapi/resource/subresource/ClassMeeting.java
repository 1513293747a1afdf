/*
 * Parses one meeting of a class: its time range, its place and seven per-day flags, all kept as
 * the strings the middleware sends.
 */
package com.jalladex.middlewareapi.resource.subresource;

import com.jalladex.middlewareapi.resource.AbstractMWResource;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When and where a class meets; each day is "Y" when it meets that day.
 */
public class ClassMeeting extends AbstractMWResource
{
    /**
     * Times are not parsed; their format is whatever the middleware sends.
     */
    public final String startTime;
    public final String endTime;
    public final String buildingName;
    public final String room;
    /**
     * The day flags are independent, so a meeting held on Monday and Wednesday has both monday and
     * wednesday set to "Y".
     */
    public final String monday;
    public final String tuesday;
    public final String wednesday;
    public final String thursday;
    public final String friday;
    public final String saturday;
    public final String sunday;

    public ClassMeeting(JSONObject json) throws JSONException
    {
        startTime = str(json, "startTime");
        endTime = str(json, "endTime");
        buildingName = str(json, "buildingName");
        room = str(json, "room");
        monday = str(json, "monday");
        tuesday = str(json, "tuesday");
        wednesday = str(json, "wednesday");
        thursday = str(json, "thursday");
        friday = str(json, "friday");
        saturday = str(json, "saturday");
        sunday = str(json, "sunday");
    }
}
