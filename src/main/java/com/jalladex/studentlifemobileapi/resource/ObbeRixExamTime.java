/*
 * Reads one exam slot for a course from JSON: course and instructor labels, section, location text
 * with coordinates, int start and end times, and the name_start and name_end strings.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public final class ObbeRixExamTime extends AbstractResource {

    public final long id;

    public final long school_course_id;

    public final String course_name;

    public final String course_code;

    public final String instructor_name;

    public final String section_name;

    public final String location;

    public final Double latitude;

    public final Double longitude;

    public final int start_time;

    public final int end_time;

    public final String name_start;

    public final String name_end;

    /**
     * All thirteen keys are required. getDouble returns a primitive that is boxed into the Double
     * coordinates, so they are never null when built here, while a missing or non-numeric latitude
     * or longitude makes construction throw.
     */
    public ObbeRixExamTime(final JSONObject jObbeRixTime) {
        super(jObbeRixTime);

        id = jObbeRixTime.getLong("id");
        school_course_id = jObbeRixTime.getLong("school_course_id");
        course_name = jObbeRixTime.getString("course_name");
        course_code = jObbeRixTime.getString("course_code");
        instructor_name = jObbeRixTime.getString("instructor_name");
        section_name = jObbeRixTime.getString("section_name");
        location = jObbeRixTime.getString("location");
        latitude = jObbeRixTime.getDouble("latitude");
        longitude = jObbeRixTime.getDouble("longitude");
        start_time = jObbeRixTime.getInt("start_time");
        end_time = jObbeRixTime.getInt("end_time");
        name_start = jObbeRixTime.getString("name_start");
        name_end = jObbeRixTime.getString("name_end");
    }
}
