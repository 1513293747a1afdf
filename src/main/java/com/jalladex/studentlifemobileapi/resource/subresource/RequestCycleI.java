/*
 * Parses a request description: URL, method, environment and a string map of cookies, all read
 * from the required "request" object. Cookie values can be special markers built from the "$"
 * prefix. hasUserSessionCookieRequirement reports whether any cookie uses the user-session marker.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import java.util.Map;

import org.json.JSONObject;

public class RequestCycleI extends AbstractResource.AbstractSubResource {

    // request types
    public static final String REQUEST_TYPE_EMBEDDED_WEB = "embedded_web";

    public static final String SPECIAL_COOKIE_VALUE_PREFIX = "$";
    public static final String SPECIAL_COOKIE_VALUE_MW_KEY = SPECIAL_COOKIE_VALUE_PREFIX + "mw_user_session_key";
    public static final String SPECIAL_COOKIE_VALUE_SCHOOL_ID_KEY = SPECIAL_COOKIE_VALUE_PREFIX + "ready_school_id";

    @NonNull
    public final JSONObject request;

    @NonNull
    public final String url;
    @NonNull
    public final String request_method;
    @NonNull
    public final String request_env;

    @NonNull
    public final Map<String, String> cookies;

    public RequestCycleI(final JSONObject data) {
        this.request = data.getJSONObject("request");

        this.url = this.request.getString("url");
        this.request_method = this.request.getString("request_method");
        this.request_env = this.request.getString("request_env");
        this.cookies = CommonUtils.getStringMap(this.request, "cookies");
    }

    public boolean hasUserSessionCookieRequirement() {
        // Checks cookie values, not names, by exact equality with the marker; an empty cookie map
        // gives false.
        for (final String cookieValue : this.cookies.values()) {
            if (SPECIAL_COOKIE_VALUE_MW_KEY.equals(cookieValue)) {
                return true;
            }
        }

        return false;
    }

}
