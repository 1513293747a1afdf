/*
 * Roster entry parsed from JSON; first_name, last_name and is_faculty are all required, so a
 * missing key makes the getter throw JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class CourseRosterItem extends AbstractResource{
	public final String first_name;
	public final String last_name;
	public final boolean is_faculty;

	public CourseRosterItem(JSONObject jcourse_roster_item){
		super(jcourse_roster_item);

		first_name = jcourse_roster_item.getString("first_name");
		last_name = jcourse_roster_item.getString("last_name");
		is_faculty = jcourse_roster_item.getBoolean("is_faculty");
	}
}
