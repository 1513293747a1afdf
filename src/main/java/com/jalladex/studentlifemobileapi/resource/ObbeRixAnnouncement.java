/*
 * Reads one course announcement from a JSON object, keeping the subject, the message in plain and
 * HTML form, the id of the owning course and the publish time.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class ObbeRixAnnouncement extends AbstractResource {
	public final long id;
	public final long school_course_id;
	public final String subject;
	public final String message;
	public final String message_html;
	public final long publish_time;


	/**
	 * Every field uses a required getter, so a missing key makes construction throw instead of
	 * leaving a default.
	 */
	public ObbeRixAnnouncement(final JSONObject jsonObject) {
		super(jsonObject);

		this.id = jsonObject.getLong("id");
		this.school_course_id = jsonObject.getLong("school_course_id");
		this.subject = jsonObject.getString("subject");
		this.message = jsonObject.getString("message");
		this.message_html = jsonObject.getString("message_html");
		this.publish_time = jsonObject.getLong("publish_time");
	}
}
