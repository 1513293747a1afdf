/*
 * Holds per-school counts of available campus content plus two availability flags, parsed from
 * JSON after the superclass constructor receives the same object. Every key is read with a
 * throwing getter. So a response missing any count or flag fails construction with JSONException
 * rather than producing zero or false.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceStatus extends AbstractResource.AbstractSubResource {
	
	/**
	 * Each count comes from json.getInt, which throws when the key is missing or its value cannot
	 * be read as a number.
	 */
	public final int num_campus_events;
	public final int num_campus_events_with_attendance_verification;
	public final int num_campus_clubs;
	public final int num_campus_pois;
	public final int num_campus_games;
	public final int num_campus_tours;
	public final int num_stores_with_deals;
	public final int num_school_campaigns;
	public final int num_school_tracks;
	public final int num_job_listings;
	public final int num_campus_services;
	public final int num_campus_links;
	
	/**
	 * These two values are flags rather than counts; they are read with json.getBoolean and are
	 * equally required.
	 */
	public final boolean school_course_available;
	public final boolean exam_time_available;
	
    public ServiceStatus(final JSONObject json) throws JSONException {
    	super(json);
    	
    	this.num_campus_events = json.getInt("num_campus_events");
    	this.num_campus_events_with_attendance_verification = json.getInt("num_campus_events_with_attendance_verification");
    	this.num_campus_clubs = json.getInt("num_campus_clubs");
    	this.num_campus_pois = json.getInt("num_campus_pois");
    	this.num_campus_games = json.getInt("num_campus_games");
    	this.num_campus_tours = json.getInt("num_campus_tours");
    	this.num_stores_with_deals = json.getInt("num_stores_with_deals");
    	this.num_school_campaigns = json.getInt("num_school_campaigns");
    	this.num_school_tracks = json.getInt("num_school_tracks");
    	this.num_job_listings = json.getInt("num_job_listings");
    	this.num_campus_services = json.getInt("num_campus_services");
    	this.num_campus_links = json.getInt("num_campus_links");
    	
    	this.school_course_available = json.getBoolean("school_course_available");
    	this.exam_time_available = json.getBoolean("exam_time_available");
    }
}
