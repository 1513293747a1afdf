/*
 * Carries the single course_sync_status integer read from a JSON object; a missing key makes
 * getInt throw.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class ObbeRixSync extends AbstractResource {


	public final int course_sync_status;

	public ObbeRixSync(final JSONObject jsonObject) {
		course_sync_status = jsonObject.getInt("course_sync_status");
	}
}
