/*
 * Models a recurring weekly class time, either parsed from JSON or built directly. Its active
 * period is stored in epoch seconds, and -1 marks a bound as unset. JSON parsing runs through the
 * JSONObject constructor: it requires the core schedule keys and fills absent study-planner keys
 * with empty strings or -1. The static helpers do two things. One expands times across calendars
 * into (day, from, until, start) tuples, using a calendar's period when a time has none. The other
 * compares two times field by field while ignoring ids and a few don't-care fields.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.tuple.NonNullQuad;

import org.json.JSONException;
import org.json.JSONObject;

public final class ObbeRixTime extends AbstractResource.AbstractSubResource {
	
    /**
     * Maps each section kind to its numeric code. The section_type field keeps the raw int and is
     * never converted to this enum inside the class.
     */
    public static enum SectionType {
    	LECTURE(1),
    	LABORATORY(2),
    	TUTORIAL(25);
    	
		public final int sectionTypeCode;
    	
    	SectionType(final int sectionTypeCode) {
			this.sectionTypeCode = sectionTypeCode;	
		}
    }
	
    /**
     * id and school_course_id stay non-final, so callers can reassign them after construction.
     * sctEqualsExceptIds skips id but still compares school_course_id.
     */
    public long id;
    public long school_course_id;
	/**
	 * The direct constructor replaces a null location with an empty string, so only the JSON path
	 * decides what ends up here.
	 */
	@Nullable public final String location;
	public final double latitude;
	public final double longitude;
	public final boolean is_biweekly;
	public final int day_of_week;
	/**
	 * Epoch seconds, or -1 when unset. The millisecond getters multiply by 1000, so 1000 becomes
	 * 1000000.
	 */
	public final long active_from;
	public final long active_until;
	public final int start_time;
	public final int end_time;
	public final long added_user_id;

	//study-planner fields
	public final String calendar_name;
    public final String course_time_code;
    public final String external_course_id;
    public final String instructor_name;
    public final String section_code;
    public final String section_name;
    public final int section_type;
    /**
     * Boxed and mutable, so it can hold null. The JSON path stores the CommonUtils.getLong result
     * unchanged, and the direct constructor accepts a null argument.
     */
    public Long calendar_id;
    public final long school_term_id;
    public final String section_size;
    
    /**
     * Parses the string into a JSONObject first. The int user_id widens to long and is used only
     * when added_user_id is absent.
     */
    public ObbeRixTime(final String json, final int user_id) throws JSONException {
    	this(new JSONObject(json), user_id);
    }
    
    /**
     * When the JSON lacks added_user_id, it defaults to 0.
     */
    public ObbeRixTime(final JSONObject json) throws JSONException {
    	this(json, 0L);
    }
    
    /**
     * Keys read with json.getX are required and throw JSONException when missing. Keys read
     * through the CommonUtils default helpers fall back to the value passed in.
     */
    public ObbeRixTime(final JSONObject json, final long added_user_id_if_missing) throws JSONException {
    	super(json);
    	
    	this.id = json.getLong("id");
    	this.school_course_id = json.getLong("school_course_id");
    	this.location = json.getString("location");
    	this.latitude = json.getDouble("latitude");
    	this.longitude = json.getDouble("longitude");
    	this.is_biweekly = CommonUtils.getBoolean(json, "is_biweekly");
    	this.day_of_week = json.getInt("day_of_week");
    	
    	// -1 is the shared unset marker that isOnGoing, the millisecond getters and the quadruplet
    	// helper test as a literal. Changing it here means changing those checks too.
    	final long unset_value = -1L;
    	this.active_from = CommonUtils.getLongOrDefault(json, "active_from", unset_value);
    	this.active_until = CommonUtils.getLongOrDefault(json, "active_until", unset_value);
    	
    	this.start_time = json.getInt("start_time");
    	this.end_time = json.getInt("end_time");
    	this.added_user_id = CommonUtils.getLongOrDefault(json, "added_user_id", added_user_id_if_missing);
    	
      //study-planner fields
    	this.calendar_id = CommonUtils.getLong(json, "calendar_id");
    	this.calendar_name = CommonUtils.getStringOrDefault(json, "calendar_name", "");
    	this.section_code = CommonUtils.getStringOrDefault(json, "section_code", "");
    	this.section_name = CommonUtils.getStringOrDefault(json, "section_name", "");
    	this.instructor_name = CommonUtils.getStringOrDefault(json, "instructor_name", "");
    	this.external_course_id = CommonUtils.getStringOrDefault(json, "external_course_id", "");
    	this.course_time_code = CommonUtils.getStringOrDefault(json, "course_time_code", "");
    	// section_size is a string, so its unset marker is "-1", unlike the int -1 used for
    	// section_type.
    	this.section_size = CommonUtils.getStringOrDefault(json, "section_size", "-1");
    	this.section_type = CommonUtils.getIntegerOrDefault(json, "section_type", -1);
        this.school_term_id = CommonUtils.getLongOrDefault(json, "school_term_id", unset_value);
    }
    
    /**
     * Builds a time without JSON. is_biweekly is fixed to false, and every study-planner field
     * except calendar_id gets the same empty or -1 default the JSON parser stores for absent keys.
     */
    public ObbeRixTime(final long id, final Long calendar_id, final long school_course_id, final int added_user_id,
			final long active_from, final long active_until, final int start_time, final int end_time,
			final int day_of_week, @Nullable final String location, final double latitude, final double longitude) {
    	
		this.id = id;
		this.school_course_id = school_course_id;
		this.location = location != null ? location : "";
		this.latitude = latitude;
		this.longitude = longitude;
		this.is_biweekly = false;
		this.day_of_week = day_of_week;
		this.active_from = active_from;
		this.active_until = active_until;
		this.start_time = start_time;
		this.end_time = end_time;
		this.added_user_id = added_user_id;
		
		this.calendar_id = calendar_id;
		this.calendar_name = "";
		this.section_code = "";
		this.section_name = "";
		this.instructor_name = "";
		this.external_course_id = "";
    	this.course_time_code = "";
    	this.section_size = "-1";
    	this.section_type = -1;
        this.school_term_id = -1L;
	}


	/**
	 * True only when both bounds are -1. A time with just one bound set counts as not ongoing.
	 */
	public boolean isOnGoing() {
		return active_from == -1 && active_until == -1;
	}
    
    /**
     * Converts the stored seconds to milliseconds, or returns the caller's fallback when the bound
     * is -1.
     */
    public long getActiveFromEpochTimeMillis(final long if_undefined_return) {
		return active_from != -1 ? active_from * 1000 : if_undefined_return;
	}
    
    /**
     * Same conversion as the active_from getter, applied to the upper bound.
     */
    public long getActiveUntilEpochTimeMillis(final long if_undefined_return) {
		return active_until != -1 ? active_until * 1000 : if_undefined_return;
	}
	
	/**
	 * Transforms the input {@link ObbeRixTime}s into quadruplets of (day of week, active from, active until,
	 * start time minus the given offset), one for each input {@link UserCalendar}.
	 * <p>
	 * When a {@link ObbeRixTime} has neither active_from nor active_until defined (-1), the active period
	 * of the {@link UserCalendar}, in seconds, is used instead.
	 */
	public static List<NonNullQuad<Integer, Long, Long, Long>> obbeRixTimeInformationListToQuadrupletList(final List<UserCalendar> relevant_calendars, 
			final List<ObbeRixTime> times, final long time_offset) {
		
		final List<NonNullQuad<Integer, Long, Long, Long>> quadruplets = new ArrayList<>();
		
		// The result has times.size() × relevant_calendars.size() entries in time-major order. For
		// example, 2 times and 3 calendars yield 6 quads, and an empty list on either side yields
		// none.
		for (final ObbeRixTime time_span : times) {
			for (final UserCalendar calendar : relevant_calendars) {
				
				long active_from = time_span.active_from;
				long active_until = time_span.active_until;
				
				// Both bounds must be -1 for substitution. If only one is -1, that -1 is kept in
				// the tuple as it is.
				if (active_from == -1 && active_until == -1) {
					active_from = calendar.getActiveFromValueMillis() / 1000;
					active_until = calendar.getActiveUntilValueMillis() / 1000;
				}
				
				// start_time is cast to long before the offset is subtracted, so the arithmetic is
				// done in long. For example, start_time 36000 with offset 3600 gives 32400.
				final NonNullQuad<Integer, Long, Long, Long> quad = new NonNullQuad<>(time_span.day_of_week, active_from, active_until, (long)time_span.start_time - time_offset);
				quadruplets.add(quad);
			}
		}
		
		return quadruplets;
	}
	
	/**
	 * Treats two times as the same slot when every compared field matches. Latitude and longitude
	 * use CommonUtils.isDoubleLenientEqual with 4 as its argument, and location, calendar_id and
	 * the string fields go through CommonUtils.objectsEqual.
	 */
	public static boolean sctEqualsExceptIds(final ObbeRixTime time1, final ObbeRixTime time2) {
		return time1.school_course_id == time2.school_course_id &&
				CommonUtils.objectsEqual(time1.location, time2.location) &&
				//don't-care: added_user_id
				CommonUtils.isDoubleLenientEqual(time1.latitude, time2.latitude, 4) && CommonUtils.isDoubleLenientEqual(time1.longitude, time2.longitude, 4) &&
				
				time1.is_biweekly == time2.is_biweekly &&
				time1.day_of_week == time2.day_of_week &&
				time1.active_from == time2.active_from &&
				time1.active_until == time2.active_until &&
				time1.start_time == time2.start_time &&
				time1.end_time == time2.end_time &&
				
				//study-planner fields
				CommonUtils.objectsEqual(time1.calendar_id, time2.calendar_id) &&
				CommonUtils.objectsEqual(time1.calendar_name, time2.calendar_name) &&
				CommonUtils.objectsEqual(time1.section_code, time2.section_code) &&
				CommonUtils.objectsEqual(time1.section_name, time2.section_name) &&
				CommonUtils.objectsEqual(time1.instructor_name, time2.instructor_name) &&
				//don't-care: external_course_id
				CommonUtils.objectsEqual(time1.course_time_code, time2.course_time_code) &&
				CommonUtils.objectsEqual(time1.section_size, time2.section_size) &&
				time1.section_type == time2.section_type;
				//don't-care: school_term_id
	}
	
}
