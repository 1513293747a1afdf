/*
 * Form metadata parsed from JSON. Every key except user_response_count is read with a strict
 * getter that throws JSONException when missing, and the count is passed 0 as its default. The two
 * category code constants are not read by this class.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import org.json.JSONObject;

public class Form extends AbstractResource{
	public static final int FORM_CATEGORY_CODE_GENERIC = 0;
	public static final int FORM_CATEGORY_CODE_HAW = 1;

	public final long id;
	public final String name;
	public final long init_form_block_id;
	public final boolean is_confirmation_required;
	public final int ver_required;
	public final int user_response_limit;
	public final int user_response_count;
	
	public Form(@NonNull final JSONObject json){
		id = json.getLong("id");
		name = json.getString("name");
		init_form_block_id = json.getLong("init_form_block_id");
		is_confirmation_required = json.getBoolean("is_confirmation_required");
		ver_required = json.getInt("ver_required");
		user_response_limit = json.getInt("user_response_limit");
		user_response_count = CommonUtils.getIntegerOrDefault(json, "user_response_count", 0);
	}
}
