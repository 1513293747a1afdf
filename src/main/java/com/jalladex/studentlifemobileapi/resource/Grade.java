/*
 * Reads one grade from JSON: the course and user event it belongs to and the grade as text. All
 * three keys are required.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class Grade extends AbstractResource
{
    public final long   course_id;
    public final long   user_event_id;
    public final String grade;
    
    public Grade(final JSONObject jsonObject)
    {
        super(jsonObject);
        this.course_id = jsonObject.getLong("course_id");
        this.user_event_id = jsonObject.getLong("user_event_id");
        this.grade = jsonObject.getString("grade");
    }
}
