/*
 * Parses a channel from server JSON: id and name are required, description and image are null when
 * absent, and the nested membership object becomes a ChannelMembershipData.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.ChannelMembershipData;

import org.json.JSONObject;

/**
 * A community channel. membership_data describes the current user's membership (role, pending
 * request, permissions); it is null when the server sends none.
 */
public class Channel extends AbstractResource {

    public final long id;
    public final String name;
    public final String description;
    public final String image;
    public final boolean member_approval_required;
    @Nullable
    public final ChannelMembershipData membership_data;

    public Channel(JSONObject json) {
        super(json);
        this.id = json.getLong("id");
        this.name = json.getString("name");
        this.description = json.optString("description", null);
        this.image = json.optString("image", null);
        // optBoolean yields false when the key is absent, so member approval is not required by
        // default.
        this.member_approval_required = json.optBoolean("member_approval_required");
        // optJSONObject gives null for a missing key or a value that is not an object, which
        // leaves membership_data null.
        final JSONObject membership = json.optJSONObject("membership_data");
        this.membership_data = membership == null ? null : new ChannelMembershipData(membership);
    }

}
