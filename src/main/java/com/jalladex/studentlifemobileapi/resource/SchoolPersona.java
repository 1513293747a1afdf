/*
 * Describes one school persona read from JSON: its id and name, whether login is forbidden,
 * optional or required, and three flags that switch home-screen sections on.
 * filterListWithLoginableOnly narrows a list to the personas whose login requirement is not the
 * forbidden value.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolPersona extends AbstractResource{
	/**
	 * Values for login_requirement; only FORBIDDEN is tested inside this class.
	 */
	public static final int LOGIN_REQUIREMENT_FORBIDDEN = -1;
	public static final int LOGIN_REQUIREMENT_OPTIONAL = 0;
	public static final int LOGIN_REQUIREMENT_REQUIRED = 1;

	public final long id;
	public final String name;
	public final int login_requirement;
	public final boolean home_todays_schedule_enabled;
	public final boolean home_due_dates_enabled;
	public final boolean home_my_courses_enabled;

	public SchoolPersona(final JSONObject jSchoolPersona) {
		super(jSchoolPersona);

		this.id= jSchoolPersona.getLong("id");
		this.name= jSchoolPersona.getString("name");
		// The third argument is the fallback handed to CommonUtils: REQUIRED for the login
		// requirement, and true for each of the three home flags below.
		this.login_requirement= CommonUtils.getIntegerOrDefault(jSchoolPersona, "login_requirement", LOGIN_REQUIREMENT_REQUIRED);
		this.home_todays_schedule_enabled= CommonUtils.getBooleanOrDefault(jSchoolPersona, "home_todays_schedule_enabled", true);
		this.home_due_dates_enabled= CommonUtils.getBooleanOrDefault(jSchoolPersona, "home_due_dates_enabled", true);
		this.home_my_courses_enabled= CommonUtils.getBooleanOrDefault(jSchoolPersona, "home_my_courses_enabled", true);
	}

	@NonNull
	public static List<SchoolPersona> filterListWithLoginableOnly(@Nullable final List<SchoolPersona> personaList) {
		final ArrayList<SchoolPersona> loginablePersonaList = new ArrayList<>();
		if (personaList == null) return loginablePersonaList;

		for (final SchoolPersona persona : personaList) {
			if (persona.login_requirement != LOGIN_REQUIREMENT_FORBIDDEN) {
				loginablePersonaList.add(persona);
			}
		}

		return loginablePersonaList;
	}
}
