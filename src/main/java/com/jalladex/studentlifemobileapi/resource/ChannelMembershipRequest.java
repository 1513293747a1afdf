/*
 * Immutable model of a channel membership request, built from one JSON object. The scalar channel
 * fields are copied directly, and the nested creator_info object becomes a ChannelMemberInfo.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class ChannelMembershipRequest extends AbstractResource
{
    /**
     * Type codes for the direction of the request. Nothing in this class reads them; they only
     * name values compared elsewhere.
     */
    @SuppressWarnings("unused")
    public static final int MEMBERSHIP_REQUEST_TYPE_INVITATION	= 1;
    @SuppressWarnings("unused")
    public static final int MEMBERSHIP_REQUEST_TYPE_REQUEST	= 2;

    public final long   id;
    public final long   channel_id;
    public final String channel_image;
    public final String channel_name;
    public final String channel_description;
    @NonNull
    public final ChannelMemberInfo creator_info;

    public ChannelMembershipRequest(final JSONObject json)
    {
        super(json);

        id                  = json.getLong  ("id");
        channel_id          = json.getLong  ("channel_id");
        channel_image       = json.getString("channel_image");
        channel_name        = json.getString("channel_name");
        channel_description = json.getString("channel_description");

        creator_info = new ChannelMemberInfo(json.getJSONObject("creator_info"));
    }

}
