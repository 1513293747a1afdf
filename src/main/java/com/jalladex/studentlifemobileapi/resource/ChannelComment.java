/*
 * Presents a channel post as a wall comment: HTML text is always null, rich text comes from the
 * inherited message_json, and the sub-comment count is the number of direct child posts.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import org.json.JSONObject;

public class ChannelComment extends AbstractChannelPost implements WallComment {

    public ChannelComment(JSONObject json) {
        super(json);
    }

    @Override
    public String getCommentHtmlText() {
        return null;
    }

    @Override
    public ReadyRichText getCommentRawText() {
        return message_json;
    }

    @Override
    public int getSubCommentsCount() {
        return num_direct_child_posts;
    }
}
