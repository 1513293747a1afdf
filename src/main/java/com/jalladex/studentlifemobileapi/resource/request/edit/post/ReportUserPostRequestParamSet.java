/*
 * Collects the three body fields for a POST that reports a user, typed to UserReport. The
 * constructor presets no value and only names each param. The caller fills user_id, reason_code
 * and reason_message through the public fields. fillListWithRequestEditParams then adds all three,
 * in that order, to the list it is given.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserReport;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class ReportUserPostRequestParamSet extends AbstractPostRequestParamSet<UserReport> {

    public final HTTPRequestEditLongParam user_id;
    public final HTTPRequestEditIntegerParam reason_code;
    public final HTTPRequestEditStringParam reason_message;

    public ReportUserPostRequestParamSet() {
        
        user_id = new HTTPRequestEditLongParam("user_id");
        
        reason_code = new HTTPRequestEditIntegerParam("reason_code");
        
        reason_message = new HTTPRequestEditStringParam("reason_message");
        
    }

    /**
     * Empty, so the request carries no path params.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Added unconditionally, and the list gets the param objects themselves rather than copies
        // of their values.
        list.add(user_id);
        list.add(reason_code);
        list.add(reason_message);
    }
}
