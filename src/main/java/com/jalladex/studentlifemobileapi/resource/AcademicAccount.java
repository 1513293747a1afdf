/*
 * Holds one linked academic account parsed from JSON. id, username and last_successful_sync_time
 * are required, and getString or getLong throws when any of them is absent.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public class AcademicAccount extends AbstractResource {

	public final long id;
	public final String username;
	@Nullable
	public final String password_ciphertext;
	public final long last_successful_sync_time;
	public final String app_account_email;
	public final String temp_password;
	
	public AcademicAccount(JSONObject json){
		super(json);
		
		id = json.getLong("id");
		username = json.getString("username");
		// The ciphertext may be null, while app_account_email and temp_password default to empty
		// strings when missing.
		password_ciphertext = CommonUtils.getString(json, "password_ciphertext");
		last_successful_sync_time = json.getLong("last_successful_sync_time");
		app_account_email = CommonUtils.getStringOrDefault(json, "app_account_email", "");
		temp_password = CommonUtils.getStringOrDefault(json, "temp_password", "");

	}
	
	
	
}
