/*
 * Holds the four body fields for a POST typed to SocialGroup: course_id and store_id as longs, and
 * group_type and auto_join as integers. The constructor only names each param and leaves every
 * value for the caller to set through the public fields. fillListWithRequestEditParams adds all
 * four in that order, and nothing goes into the path param list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SocialGroupPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroup> {

    public final HTTPRequestEditLongParam course_id;
    public final HTTPRequestEditLongParam store_id;
    public final HTTPRequestEditIntegerParam group_type;
    public final HTTPRequestEditIntegerParam auto_join;

    public SocialGroupPostRequestParamSet() {
        
        course_id = new HTTPRequestEditLongParam("course_id");
        
        store_id = new HTTPRequestEditLongParam("store_id");
        
        group_type = new HTTPRequestEditIntegerParam("group_type");
        
        // auto_join is sent as an integer param, not a boolean.
        auto_join = new HTTPRequestEditIntegerParam("auto_join");
        
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Every param is added on each call, even if the caller set only some of them.
        list.add(course_id);
        list.add(store_id);
        list.add(group_type);
        list.add(auto_join);
    }
}
