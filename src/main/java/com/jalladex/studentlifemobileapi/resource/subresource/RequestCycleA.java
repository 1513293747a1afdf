/*
 * Parses a request and response description. The request part gives the URL, method, environment,
 * body and headers, and the response part gives a field name, a string to match and a
 * "$temp_password" value. Each key is read with a throwing getter, so any missing one fails
 * construction. checkUrlMatch tests a URL against a pattern in which * is a wildcard.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RequestCycleA extends AbstractResource.AbstractSubResource {

    public static final String COOKIES_PASSWORD_PREFIX = "response.headers.cookies.";

    public static final String RESPONSE_URL = "response.url";

    @NonNull
    public final JSONObject request;
    @NonNull
    public final JSONObject response;

    @NonNull
    public final String url;
    @NonNull
    public final String request_method;
    @NonNull
    public final String request_env;

    @NonNull
    public final JSONObject body;

    @NonNull
    public final JSONObject headers;

    @NonNull
    public final String match_field;
    @NonNull
    public final String match_str;
    @NonNull
    public final String temp_password;

    public RequestCycleA(final JSONObject data) {
        this.request = data.getJSONObject("request");
        this.response = data.getJSONObject("response");

        this.url = this.request.getString("url");
        this.request_method = this.request.getString("request_method");
        this.request_env = this.request.getString("request_env");
        this.body = this.request.getJSONObject("body");
        this.headers = this.request.getJSONObject("headers");

        this.match_field = this.response.getString("match_field");
        this.match_str = this.response.getString("match_str");
        this.temp_password = this.response.getString("$temp_password");
    }

    public static boolean checkUrlMatch(@NonNull final String urlPattern, @NonNull final String testedUrl) {
        return testedUrl.matches(("\\Q" + urlPattern + "\\E").replaceAll(Pattern.quote("*"), Matcher.quoteReplacement("\\E.*\\Q"))); // surround with \Q \E to remove all regexp characters and replace *
    }

}
