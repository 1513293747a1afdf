/*
 * Parses a JSON object into study-planner and grade-planner values. Construction throws
 * JSONException if calendar_id, grading_mode_str or final_grade is absent.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ObbeRixExtraInfo extends AbstractResource.AbstractSubResource {
	
	//study-planner fields
	public final long school_term_id;
	public final long calendar_id;

	//grade-planner fields
	public final String grading_mode_str;
	public final String final_grade;
	
    public ObbeRixExtraInfo(final JSONObject json) throws JSONException {
    	// This is the only optional key here, and it falls back to -1 when absent.
    	school_term_id = CommonUtils.getLongOrDefault(json, "school_term_id", -1L);
    	calendar_id = json.getLong("calendar_id");
    	grading_mode_str = json.getString("grading_mode_str");
    	final_grade = json.getString("final_grade");
    }
	
}
