/*
 * Reads a health-and-wellness feature configuration from JSON into immutable fields and derives
 * one master switch from them. Each of the four flags falls back to false when its key is absent.
 * The testing-center link is built through the resource factory. is_enabled is computed last
 * because it reads the fields assigned before it.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import org.json.JSONObject;

public class HealthAndWellnessConfig extends AbstractResource.AbstractSubResource {

    @Nullable public final Long ct_service_id;
    @Nullable public final String ct_privacy_faq_url;

    public final boolean ct_health_pass_enabled;
    public final boolean ct_health_history_enabled;
    public final boolean ct_contact_log_enabled;
    public final boolean ct_onboarding_enabled;
    public final boolean is_enabled;

    @Nullable public final CampusLink ct_testing_center_link;

    public HealthAndWellnessConfig(@NonNull final JSONObject json) {
        ct_service_id = CommonUtils.getLong(json, "ct_service_id");

        ct_privacy_faq_url = CommonUtils.getString(json, "ct_privacy_faq_url");

        ct_health_pass_enabled = CommonUtils.getBooleanOrDefault(json, "ct_health_pass_enabled", false);
        ct_health_history_enabled = CommonUtils.getBooleanOrDefault(json, "ct_health_history_enabled", false);
        ct_contact_log_enabled = CommonUtils.getBooleanOrDefault(json, "ct_contact_log_enabled", false);
        ct_onboarding_enabled = CommonUtils.getBooleanOrDefault(json, "ct_onboarding_enabled", false);

        ct_testing_center_link = ResourceFactory.createResourceFromJSON(CampusLink.class, json, "ct_testing_center_link");

        // True when at least one of these holds: the privacy FAQ URL is non-empty, any of the four
        // flags is on, or the testing-center link is non-null. ct_service_id is not part of the
        // test, so a config that sets only a service id stays disabled.
        is_enabled = !CommonUtils.isEmpty(ct_privacy_faq_url)
                || ct_health_pass_enabled
                || ct_health_history_enabled
                || ct_contact_log_enabled
                || ct_onboarding_enabled
                || ct_testing_center_link != null;
    }
}
