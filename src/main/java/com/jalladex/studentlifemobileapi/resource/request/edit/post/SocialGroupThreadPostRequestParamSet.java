/*
 * Builds the body for a POST typed to SocialGroupThread. group_id selects the group, message holds
 * the text, is_anonymous and post_type are integers, and message_image_url_list is an array param
 * for image URLs. Every param is created unset and filled by the caller through the public fields.
 * fillListWithRequestEditParams adds all five in field order. The group id travels in the body, so
 * the path param list is left empty.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SocialGroupThreadPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupThread> {

    public final HTTPRequestEditLongParam group_id;
    public final HTTPRequestEditStringParam message;
    /**
     * Flags and kinds go out as integer params, not booleans.
     */
    public final HTTPRequestEditIntegerParam is_anonymous;
    public final HTTPRequestEditIntegerParam post_type;
    public final HTTPRequestEditArrayParam message_image_url_list;

    public SocialGroupThreadPostRequestParamSet() {
        
        group_id = new HTTPRequestEditLongParam("group_id");
        
        message = new HTTPRequestEditStringParam("message");
        
        is_anonymous = new HTTPRequestEditIntegerParam("is_anonymous");
        
        post_type = new HTTPRequestEditIntegerParam("post_type");
        
        message_image_url_list = new HTTPRequestEditArrayParam("message_image_url_list");
        
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Params are added in declaration order on each call, whether set or not.
        list.add(group_id);
        list.add(message);
        list.add(is_anonymous);
        list.add(post_type);
        list.add(message_image_url_list);
    }

}
