/*
 * Describes one external integration from JSON: how it authenticates, which kinds of data it
 * supplies, the prompt texts for linking an account, an image, and the lists read from
 * "client_auth" and "extra_data". The user, course and user event data flags are required keys.
 * The financial, grades, roster, discussion, announcement and quiz flags fall back to false when
 * absent, so JSON without them still parses.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class IntegrationData extends AbstractResource
{
    /**
     * Values of auth_method; isNoAuth compares against the first one.
     */
    public static final int AUTH_METHOD_NO_AUTH = 0;
    public static final int AUTH_METHOD_CLIENT_SIDE = 1;
    public static final int AUTH_METHOD_SERVER_SIDE = 2;

	public final long   id;
	public final String integration_short_name;
	public final int    auth_method;
	public final boolean allow_registration;
	public final boolean allow_app_auth;
	public final boolean has_user_data;
	public final boolean has_course_data;
	public final boolean has_user_event_data;
	public final boolean has_financial_data;
    public final boolean has_grades_data;
    public final boolean has_roster_data;
    public final boolean has_discussion_data;
    public final boolean has_announcement_data;
    public final boolean has_quiz_data;

	public final String app_credential_prompt_text;
	public final String app_username_prompt;
	public final String app_add_account_prompt_text;
	public final String app_sync_prompt_text;

	public final String img_url;

	/**
	 * Marked non-null; the constructor fills it from the "client_auth" array through
	 * ResourceFactory.
	 */
	@NonNull
	public final List<RequestCycleA> client_auth;
	@NonNull
    public final List<IntegrationExtraData> extra_data;


	public IntegrationData(final JSONObject jsonData)
	{
		super(jsonData);

		this.id = jsonData.getLong   ("id");
		this.integration_short_name = jsonData.getString ("integration_short_name");
		this.auth_method = jsonData.getInt ("auth_method");
		this.allow_registration = jsonData.getBoolean("allow_registration");
		this.allow_app_auth = jsonData.getBoolean("allow_app_auth");
		// These three flags use getBoolean and throw when missing, unlike the defaulted flags that
		// follow.
		this.has_user_data = jsonData.getBoolean("has_user_data");
		this.has_course_data = jsonData.getBoolean("has_course_data");
		this.has_user_event_data = jsonData.getBoolean("has_user_event_data");
        // An absent key reads as false, so an integration whose JSON omits a data kind is treated
        // as not supplying it.
        this.has_financial_data = CommonUtils.getBooleanOrDefault(jsonData, "has_financial_data", false);
        this.has_grades_data = CommonUtils.getBooleanOrDefault(jsonData, "has_grades_data", false);
        this.has_roster_data = CommonUtils.getBooleanOrDefault(jsonData, "has_roster_data", false);
        this.has_discussion_data = CommonUtils.getBooleanOrDefault(jsonData, "has_discussion_data", false);
        this.has_announcement_data = CommonUtils.getBooleanOrDefault(jsonData, "has_announcement_data", false);
        this.has_quiz_data = CommonUtils.getBooleanOrDefault(jsonData, "has_quiz_data", false);

		this.app_credential_prompt_text = jsonData.getString("app_credential_prompt_text");
		this.app_username_prompt = jsonData.getString("app_username_prompt");
		this.app_add_account_prompt_text = jsonData.getString("app_add_account_prompt_text");
		this.app_sync_prompt_text = jsonData.getString("app_sync_prompt_text");

		this.img_url = jsonData.getString("img_url");

		this.client_auth = ResourceFactory.createResourcesListFromJSON(RequestCycleA.class, jsonData, "client_auth");
        this.extra_data = ResourceFactory.createResourcesListFromJSON(IntegrationExtraData.class,  jsonData,  "extra_data");
	}

	/**
	 * True only for auth_method 0; client-side (1), server-side (2) and any other code all return
	 * false.
	 */
	public boolean isNoAuth() {
	    return auth_method == AUTH_METHOD_NO_AUTH;
    }
}
