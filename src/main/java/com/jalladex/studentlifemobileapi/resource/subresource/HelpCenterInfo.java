/*
 * Holds the app's two help-center URLs read from JSON. Each one falls back to a built-in constant
 * when its key is missing, which keeps both fields non-null.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import org.json.JSONObject;

public class HelpCenterInfo extends AbstractResource.AbstractSubResource {

    /**
     * These are the fallbacks the constructor uses; whatever is set here is used whenever the JSON
     * leaves out the matching key.
     */
    private static final String DEFAULT_HELP_CENTER_BASE_URL = "https://support.helpcenter.example/hc/en-us/sections/5276432996115-Standard-App-User";
    private static final String DEFAULT_HELP_CENTER_SUBMIT_A_REQUEST_URL = "https://support.helpcenter.example/hc/en-us/requests/new";


    @NonNull public final String app_help_center_base_url;
    @NonNull public final String app_help_center_submit_a_request_url;

    public HelpCenterInfo(@NonNull final JSONObject json) {
        app_help_center_base_url = CommonUtils.getStringOrDefault(json, "app_help_center_base_url", DEFAULT_HELP_CENTER_BASE_URL);
        app_help_center_submit_a_request_url = CommonUtils.getStringOrDefault(json, "app_help_center_submit_a_request_url", DEFAULT_HELP_CENTER_SUBMIT_A_REQUEST_URL);
    }
}
