/*
 * Reads a job listing from JSON: text about the job and the posting store, two integer time
 * values, tags, the years of study it targets, a set of job-kind flags and optional contact
 * details. The core text and time fields use throwing getters, while the flags, lists and contact
 * fields go through CommonUtils helpers. The contact fields are marked nullable. YearOfStudyCode
 * pairs each study level with a short code string.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class JobListing extends AbstractResource
{
    public final long   id;
    public final String title;
    public final String description;
    public final String how_to_apply;
    public final String store_name;
    public final String store_logo_url;
    public final String store_email;
	public final int    application_deadline;
	public final int    contract_start;
	public final List<String> tags;

	@NonNull
	public final List<String> year_of_study;
	public final boolean is_full_time;
	public final boolean is_part_time;
	public final boolean is_summer;
	public final boolean is_internship;
	public final boolean is_credited;
	public final boolean is_volunteer;
	public final boolean is_oncampus;
	@Nullable
	public final String email;
	@Nullable
	public final String phone;
	@Nullable
	public final String location;

	public JobListing(JSONObject jsonData)
	{
		super(jsonData);

		this.id                         = jsonData.getLong("id");
		this.title                      = jsonData.getString("title");
		this.description                = jsonData.getString("description");
		this.how_to_apply               = jsonData.getString("how_to_apply");
		this.store_name                 = jsonData.getString("store_name");
		this.store_logo_url             = jsonData.getString("store_logo_url");
		this.store_email                = jsonData.getString("store_email");
		this.application_deadline       = jsonData.getInt("application_deadline");
		this.contract_start             = jsonData.getInt("contract_start");
	    this.tags                       = CommonUtils.getStringList(jsonData, "tags");

	    this.year_of_study              = CommonUtils.getStringList(jsonData, "year_of_study");
		// Each flag is read on its own; nothing here stops a listing from being both full-time and
		// part-time.
		this.is_full_time               = CommonUtils.getBoolean(jsonData, "is_full_time");
		this.is_part_time               = CommonUtils.getBoolean(jsonData, "is_part_time");
		this.is_summer                  = CommonUtils.getBoolean(jsonData, "is_summer");
		this.is_internship              = CommonUtils.getBoolean(jsonData, "is_internship");
		this.is_credited                = CommonUtils.getBoolean(jsonData, "is_credited");
		this.is_volunteer               = CommonUtils.getBoolean(jsonData, "is_volunteer");
		this.is_oncampus                = CommonUtils.getBoolean(jsonData, "is_oncampus");

		// These three may be null, as the field annotations state, so callers must check them
		// before use.
		this.email                      = CommonUtils.getString(jsonData, "email");
		this.phone                      = CommonUtils.getString(jsonData, "phone");
		this.location                   = CommonUtils.getString(jsonData, "location");
	}

	/**
	 * Maps each study level to a short code, for example UNDERGRADUATE_FIRST_YEAR to "U1" and
	 * POST_GRADUATE_PHD_ANY_YEAR to "PHD"; the constructor keeps year_of_study as raw strings and
	 * does not convert them to this enum.
	 */
	public static enum YearOfStudyCode
    {
        UNDERGRADUATE_FIRST_YEAR("U1"),
        UNDERGRADUATE_SECOND_YEAR("U2"),
        UNDERGRADUATE_THIRD_YEAR("U3"),
        UNDERGRADUATE_FOURTH_YEAR("U4"),
        MASTER_GRADUATE_ANY_YEAR("MS"),
        POST_GRADUATE_PHD_ANY_YEAR("PHD");

	    public final String codeString;

	    YearOfStudyCode(final String codeString)
        {
            this.codeString = codeString;
        }
    }
}
