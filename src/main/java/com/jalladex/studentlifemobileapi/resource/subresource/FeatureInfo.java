/*
 * Parses feature switches from JSON, each falling back to its own default when absent, plus an
 * optional health and wellness config and a help center info that is never null.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import org.json.JSONObject;

public final class FeatureInfo extends AbstractResource.AbstractSubResource
{
	public final boolean account_linking_badge_enabled;
	public final boolean group_wall_enabled;
	public final boolean community_enabled;
	public final boolean campus_events_enabled;
	public final boolean attendance_verification_enabled;
	/**
	 * Declared nullable, unlike app_help_center_info, which gets a fallback in the constructor.
	 */
	@Nullable
	public final HealthAndWellnessConfig health_and_wellness;
	@NonNull
	public final HelpCenterInfo app_help_center_info;
	public final boolean profile_my_form_responses_enabled;
	public final boolean digital_id_enabled;
	public final boolean community_rrt_enabled;



	public FeatureInfo(final JSONObject jObj)
	{
		super(jObj);
		// Defaults differ: group wall and community default to true and every other flag here to
		// false, so a sparse payload still enables those two.
		this.account_linking_badge_enabled = CommonUtils.getBooleanOrDefault(jObj, "account_linking_badge_enabled", Boolean.FALSE);
		this.group_wall_enabled = CommonUtils.getBooleanOrDefault(jObj, "group_wall_enabled", Boolean.TRUE);
		this.community_enabled  = CommonUtils.getBooleanOrDefault(jObj, "community_enabled", Boolean.TRUE);
		this.campus_events_enabled  = CommonUtils.getBooleanOrDefault(jObj, "campus_events_enabled", Boolean.FALSE);
		this.attendance_verification_enabled  = CommonUtils.getBooleanOrDefault(jObj, "attendance_verification_enabled", Boolean.FALSE);
		this.health_and_wellness = ResourceFactory.createResourceFromJSON(HealthAndWellnessConfig.class, jObj, "health_and_wellness");

		// The factory result is checked for null so that the @NonNull field holds an object built
		// from an empty JSONObject instead, sparing later readers a null check.
		final HelpCenterInfo helpCenterInfo = ResourceFactory.createResourceFromJSON(HelpCenterInfo.class, jObj, "app_help_center_info");
		this.app_help_center_info = helpCenterInfo != null ? helpCenterInfo : new HelpCenterInfo(new JSONObject()); //use an empty help center info, if not provided
		this.profile_my_form_responses_enabled  = CommonUtils.getBooleanOrDefault(jObj, "profile_my_form_responses_enabled", Boolean.FALSE);
		this.digital_id_enabled  = CommonUtils.getBooleanOrDefault(jObj, "digital_id_enabled", Boolean.FALSE);
		this.community_rrt_enabled  = CommonUtils.getBooleanOrDefault(jObj, "community_rrt_enabled", Boolean.FALSE);
	}

}
