/*
 * Builds a PUT that edits a campus service provider. The provider id goes in the path and three
 * body params carry a verified check-in id, a rating and feedback text. There is no constructor
 * that sets the id, so the caller must give the public path param a value before the request is
 * used.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class CampusServiceProviderPutRequestParamSet extends AbstractPutRequestParamSet<CampusServiceProvider> {

    /**
     * No value is assigned in this class; callers set it through this public field.
     */
    public final HTTPRequestPathLongParam service_provider_id = new HTTPRequestPathLongParam();

    public final HTTPRequestEditLongParam verified_checkin_id = new HTTPRequestEditLongParam("verified_checkin_id");
    /**
     * An integer param; any range check on the percentage is left to whatever reads the value.
     */
    public final HTTPRequestEditIntegerParam user_rating_percent = new HTTPRequestEditIntegerParam("user_rating_percent");
    public final HTTPRequestEditStringParam user_feedback_text = new HTTPRequestEditStringParam("user_feedback_text");

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(verified_checkin_id);
        list.add(user_rating_percent);
        list.add(user_feedback_text);
    }

    /**
     * The provider id is the only path param.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(service_provider_id);
    }
}
