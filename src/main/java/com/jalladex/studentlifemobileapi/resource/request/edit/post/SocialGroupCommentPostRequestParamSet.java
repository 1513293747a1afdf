/*
 * Gathers the six body fields for a POST typed to SocialGroupComment. Every param is built empty,
 * with a wire name equal to its field name. Callers set values through the public final fields,
 * whose references cannot be reassigned but whose values can. fillListWithRequestEditParams then
 * adds all six to the given list, ending with the image URL array, and no path params are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SocialGroupCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupComment> {

    public final HTTPRequestEditLongParam academic_account_id;
    public final HTTPRequestEditStringParam comment;
    public final HTTPRequestEditLongParam thread_id;
    /**
     * is_anonymous and post_type are integer params, so they are sent as numbers rather than
     * booleans.
     */
    public final HTTPRequestEditIntegerParam is_anonymous;
    public final HTTPRequestEditIntegerParam post_type;
    public final HTTPRequestEditArrayParam comment_image_url_list;

    public SocialGroupCommentPostRequestParamSet() {
        
        academic_account_id = new HTTPRequestEditLongParam("academic_account_id");
        
        comment = new HTTPRequestEditStringParam("comment");
        
        thread_id = new HTTPRequestEditLongParam("thread_id");
        
        is_anonymous = new HTTPRequestEditIntegerParam("is_anonymous");
        
        post_type = new HTTPRequestEditIntegerParam("post_type");
        
        // Built as an array param, the one field in this set that holds several values.
        comment_image_url_list = new HTTPRequestEditArrayParam("comment_image_url_list");
        
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // All six are added in declaration order on every call, including any the caller never
        // set.
        list.add(academic_account_id);
        list.add(comment);
        list.add(thread_id);
        list.add(is_anonymous);
        list.add(post_type);
        list.add(comment_image_url_list);
    }
}
