/*
 * Holds a school's id, name, logo URL and optional branding color read from JSON.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public final class SimpleSchool extends AbstractResource {
	public final long			id;
	@NonNull
	public final String			name;
	@NonNull
	public final String			logo_url;
	@Nullable
	public final String			branding_color;

	public SimpleSchool(final JSONObject jSimpleSchool) {
		super(jSimpleSchool);

		this.id 					= jSimpleSchool.getLong("id");
		this.name 				= jSimpleSchool.getString("name");

		this.logo_url 			= jSimpleSchool.getString("logo_url");
		// Only branding_color goes through CommonUtils.getString, matching its @Nullable field;
		// name and logo_url use the throwing getter.
		this.branding_color 		= CommonUtils.getString(jSimpleSchool, "branding_color");

	}
}
