/*
 * Reads a channel post from JSON: the channel, the posting member's type code, id and name, the
 * message text and an optional parent post id.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public class PostData extends AbstractResource
{
    public final long channel_id;
    public final int member_type;
    public final long member_id;
    public final String member_name;
    public final String message;
    @Nullable
    public final Long   parent_post_id;
    
    public PostData(final JSONObject jsonData)
    {
        // Uses the no-argument super constructor, so the JSON object is not handed to
        // AbstractResource here.
        super();
        
        this.channel_id = jsonData.getLong("channel_id");
        this.member_type = jsonData.getInt("member_type");
        this.member_id = jsonData.getLong("member_id");
        this.member_name = jsonData.getString("member_name");
        // Limit the length of the message to 128 characters
        this.message = CommonUtils.limitLength(jsonData.getString("message"), 128);
        
        // may be absent
        this.parent_post_id = CommonUtils.getLong(jsonData, "parent_post_id");
    }
}
