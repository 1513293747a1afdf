/*
 * Describes a registered device and its user settings parsed from JSON. The ids and OS version are
 * required, while push, font size and screen-reader settings are optional with defaults.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.util.CommonUtils;

import org.json.JSONObject;

public class DeviceIdentifier extends AbstractResource{
	public final long id;
	public final long school_group_id;
	public final long school_persona_id;
	public final long user_id;
	public final String os_ver;
	public final boolean push_enabled;
	public final double base_system_font_size;
	public final boolean screen_reader_enabled;

	public DeviceIdentifier(JSONObject device_identifier){
		id = device_identifier.getLong("id");
		school_group_id = device_identifier.getLong("school_group_id");
		school_persona_id = device_identifier.getLong("school_persona_id");
		user_id = device_identifier.getLong("user_id");
		os_ver = device_identifier.getString("os_ver");
		push_enabled = CommonUtils.getBooleanOrDefault(device_identifier, "push_enabled", false);
		// 1.0 is passed as the default font scale, and false as the default for the push and
		// screen-reader flags.
		base_system_font_size = CommonUtils.getDoubleOrDefault(device_identifier, "base_system_font_size", 1.0);
		screen_reader_enabled = CommonUtils.getBooleanOrDefault(device_identifier, "screen_reader_enabled", false);
	}
}
