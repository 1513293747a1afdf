/*
 * Builds a PUT for the app configuration with token authentication. It has no path params. The
 * language goes in the query string and six params go in the body. It is the only class here that
 * also overrides the query-string fill method, which routes lang into the URL instead of the body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class AppConfigurationPutRequestParamSet extends AbstractPutRequestParamSet<AppConfiguration> {

    /**
     * A query-string param, not a body param; only the query-string fill method adds it.
     */
    public final HTTPRequestQueryStringStringParam lang = new HTTPRequestQueryStringStringParam("lang");

    public final HTTPRequestEditLongParam school_id = new HTTPRequestEditLongParam("school_id");
    public final HTTPRequestEditLongParam school_group_id = new HTTPRequestEditLongParam("school_group_id");
    /**
     * Integer params whose values the caller picks; each is added to the body list the same way as
     * the id params.
     */
    public final HTTPRequestEditIntegerParam reset_password = new HTTPRequestEditIntegerParam("reset_password");
    public final HTTPRequestEditIntegerParam force_reset_password = new HTTPRequestEditIntegerParam("force_reset_password");
    public final HTTPRequestEditIntegerParam request_verification_email = new HTTPRequestEditIntegerParam("request_verification_email");
    public final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");

    /**
     * Six body params in declaration order; lang is kept out of this list so it is not sent twice.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(school_id);
        list.add(school_group_id);
        list.add(reset_password);
        list.add(force_reset_password);
        list.add(request_verification_email);
        list.add(email);
    }

    /**
     * Left empty because the configuration is not addressed by an id in the path.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // do nothing
    }

    /**
     * lang is the only query-string param.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(lang);
    }

    /**
     * Token authentication is required for this request.
     */
    @Override
    public RequiredAuthenticationType getAuthenticationType() {
        return RequiredAuthenticationType.TOKEN;
    }
}
