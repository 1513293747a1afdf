/*
 * Records one app event: who (client, school, user), when, the context it happened in, the action
 * taken, the context it led to, and an extra number. It can be built either from values or from a
 * JSON string.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public final class AppEvent extends AbstractResource {
	
	@Nullable
	public final Long client_id;
	@Nullable
	public final Long school_id;
	public final long user_id;
	public final long time;
	public final int current_context_id;
	public final int action_id;
	public final int next_context_id;
	public final long extra_int;
	
	public AppEvent(@Nullable Long client_id, @Nullable Long school_id, long user_id, long time, int current_context_id, int action_id, int next_context_id, long extra_int){
		this.client_id = client_id;
		this.school_id = school_id;
		this.user_id = user_id;
		this.time = time;
		this.current_context_id = current_context_id;
		this.action_id = action_id;
		this.next_context_id = next_context_id;
		this.extra_int = extra_int;
	}
	
	public AppEvent(String strJSON){
		// This constructor parses the string itself and runs the base class's no-argument
		// constructor.
		JSONObject json = new JSONObject(strJSON);
		client_id = CommonUtils.getLong(json, "client_id");
		school_id = CommonUtils.getLong(json, "school_id");
		// client_id and school_id may be null and user_id defaults to 0. The remaining keys are
		// required, and parsing throws when any of them is missing.
		user_id = CommonUtils.getLongOrDefault(json, "user_id", 0L);
		// time is read with getLong, matching the long field.
		time = json.getLong("time");
		current_context_id = json.getInt("current_context_id");
		action_id = json.getInt("action_id");
		next_context_id = json.getInt("next_context_id");
		extra_int = json.getLong("extra_int");
	}
	
	
	
}
