/*
 * Models a calendar parsed from JSON or built from values, with an activity window given as two
 * second-based bounds where -1 means unbounded. Static checks classify calendar types and combine
 * the type with the user's privilege level to decide whether the calendar itself, or only its
 * content, is read-only. Three comparators order calendars: by name then id, or with on-going
 * calendars first and then by active_from in either direction, falling back to name and id.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class UserCalendar extends AbstractResource {
	
	public static final int CALENDAR_TYPE_SCHOOL_COURSES = 1;
	public static final int CALENDAR_TYPE_USER_TODO = 3;
	public static final int CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR = 5;
	public static final int CALENDAR_TYPE_ORIENTATION_TRACK = 6;
	public static final int CALENDAR_TYPE_INTEGRATION_COURSES = 10;
	public static final int CALENDAR_TYPE_INTEGRATION_EVENTS = 11;

	private static final int LEVEL_WRITE_ACCESS_EDIT_CONTENT = 1; // may change the calendar's content
	private static final int LEVEL_WRITE_ACCESS_EDIT_CALENDAR = 2; // may also change the calendar itself
	
	public final long id;
	public final int type;
	/**
	 * color, active_from, active_until and name are not final, so the order the comparators give
	 * can change if they are modified after sorting.
	 */
	public String color;
	public long active_from; // special value: -1 => no lower bound
	public long active_until; // special value: -1 => no upper bound
	public String name;
	public final String description;
	@NonNull public final List<MetadataInformation> metadata;
	public final boolean is_subscribed;
	public final int privilege_level; // the user's privilege for this calendar
	public final boolean has_user_event_attendance_log;
	
	/**
	 * Value-based constructor: metadata is empty, is_subscribed is true and privilege_level is 0,
	 * so both read-only checks report true for calendars built this way.
	 */
	public UserCalendar(long id, int type, long active_from, long active_until, String name, String description, @NonNull String colorTo) {
		this.id = id;
		this.type = type;
		this.color = colorTo;
		this.active_from = active_from;
		this.active_until = active_until;
		this.name = name;
		this.description = description;
		this.metadata = new ArrayList<>();
		this.is_subscribed = true;
		this.privilege_level = 0;
		this.has_user_event_attendance_log = false;
	}

	public UserCalendar(String jsonStr){
		this(new JSONObject(jsonStr));
	}
	
	public UserCalendar(JSONObject jsonObj){
		super(jsonObj);
		
		id = jsonObj.getLong("id");
		type = jsonObj.getInt("type");
		color = CommonUtils.getStringOrDefault(jsonObj, "color", ""); 
		active_from = jsonObj.getLong("active_from"); 
		active_until = jsonObj.getLong("active_until");
		name = jsonObj.getString("name");
		description = jsonObj.getString("description");
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, jsonObj, "metadata");
		is_subscribed = CommonUtils.getBoolean(jsonObj, "is_subscribed");
		privilege_level = jsonObj.getInt("privilege_level");
		has_user_event_attendance_log = CommonUtils.getBooleanOrDefault(jsonObj, "has_user_event_attendance_log", Boolean.FALSE);
	}

	public long getActiveFromValueMillis(){
		// Converts seconds to milliseconds, so 60 becomes 60000, and maps the -1 sentinel to
		// Long.MIN_VALUE so an unbounded start compares before any real time.
		return active_from == -1? Long.MIN_VALUE : active_from * 1000L;
	}
	
	public long getActiveUntilValueMillis(){
		// Same conversion for the end bound, with -1 mapped to Long.MAX_VALUE so an unbounded end
		// is later than any real time.
		return active_until == -1? Long.MAX_VALUE : active_until * 1000L;
	}
	
	public static boolean isCoursesCalendar(final int calType) {
		return calType == CALENDAR_TYPE_SCHOOL_COURSES || calType == CALENDAR_TYPE_INTEGRATION_COURSES;
	}

	public static boolean isIntegrationCalendar(final int calType) {
		return calType == CALENDAR_TYPE_INTEGRATION_EVENTS || calType == CALENDAR_TYPE_INTEGRATION_COURSES;
	}

	public static boolean isReadOnlyCalendar(@NonNull final UserCalendar cal){
		// Editing the calendar itself needs privilege 2 on a writable type; for a user to-do
		// calendar (type 3), privilege 1 is read-only here but not for content, while types 5, 6,
		// 10 and 11 are read-only at any privilege.
		return isReadOnlyCalendarType(cal.type) || cal.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CALENDAR;
	}
	
	public static boolean isReadOnlyCalendarContent(@NonNull final UserCalendar cal){
		return isReadOnlyCalendarType(cal.type) || cal.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CONTENT;
	}

	private static boolean isReadOnlyCalendarType(final int theType){
		// Integration types 10 and 11, the academic calendar and orientation tracks are read-only
		// regardless of privilege.
		return isIntegrationCalendar(theType) || theType == CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR || theType == CALENDAR_TYPE_ORIENTATION_TRACK;
	}

	public static final Comparator<UserCalendar> NAME_THEN_ID_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(final UserCalendar o1, final UserCalendar o2) {
			// Identical references, including two nulls, are equal; a single null sorts first.
			if(o1 == o2) return 0;
			if(o1 == null) return -1;
			if(o2 == null) return 1;

			final int nameComparison = CommonUtils.compareStringsIgnoreCase(o1.name, o2.name);
			if(nameComparison == 0){
				return Long.compare(o1.id, o2.id);
			}else{
				return nameComparison;
			}
		}
	};

	public static final Comparator<UserCalendar> ASCENDING_START_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(final UserCalendar o1, final UserCalendar o2) {
			return compareTermUserCalendars(o1, o2, true);
		}
	};

	public static final Comparator<UserCalendar> DESCENDING_START_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(final UserCalendar o1, final UserCalendar o2) {
			return compareTermUserCalendars(o1, o2, false);
		}
	};

	private static int compareTermUserCalendars(final UserCalendar o1, final UserCalendar o2, final boolean isAscending){ // o1 < o2 <=> <0
		if(o1 == o2) return 0;
		if(o1 == null) return -1;
		if(o2 == null) return 1;

		// on-going calendars are distinguished first so that they come before the others
		final boolean isO1OnGoing = o1.isOnGoing();
		final boolean isO2OnGoing = o2.isOnGoing();

		if(isO1OnGoing != isO2OnGoing){
			return !isO1OnGoing ? 1 : -1;
		}

		// Descending order negates the active_from comparison; two on-going calendars both have -1
		// here, so they fall through to name then id.
		final int comparison = (isAscending ? 1 : -1) * Long.valueOf(o1.active_from).compareTo(o2.active_from);
		if(comparison == 0){
			return NAME_THEN_ID_COMPARATOR.compare(o1, o2);
		}

		return comparison;
	}

	public boolean isOnGoing(){
		// On-going means both bounds are the -1 sentinel; a calendar with only one open bound is
		// not on-going.
		return active_from == -1 && active_until == -1;
	}
}
