/*
 * Carries the body of a POST typed to SocialGroupSubComment: academic_account_id, the comment text
 * and comment_id. Unlike the comment set, it has no is_anonymous flag, post_type or image list.
 * Each param starts unset. Callers fill the public fields, and fillListWithRequestEditParams adds
 * the three in order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SocialGroupSubCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupSubComment> {

    public final HTTPRequestEditLongParam academic_account_id;
    public final HTTPRequestEditStringParam comment;
    public final HTTPRequestEditLongParam comment_id;

    public SocialGroupSubCommentPostRequestParamSet() {
        
        academic_account_id = new HTTPRequestEditLongParam("academic_account_id");
        
        comment = new HTTPRequestEditStringParam("comment");
        
        comment_id = new HTTPRequestEditLongParam("comment_id");
        
    }

    /**
     * No path params: comment_id travels in the body instead.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(academic_account_id);
        list.add(comment);
        list.add(comment_id);
    }
}
