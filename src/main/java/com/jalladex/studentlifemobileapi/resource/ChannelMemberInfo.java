/*
 * Parses a channel member's display name, image URL and optional admin data from JSON and serves
 * the image through the avatar interface. name and image_url are required keys, and the thumbnail
 * simply reuses image_url, so both avatar getters return the same value.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;

import org.json.JSONObject;

public final class ChannelMemberInfo extends AbstractResource implements EntityWithAvatarImage{ // NOSONAR

    @NonNull
    public final String name; // NOSONAR
    @Deprecated
    @NonNull
    public final String image_url; // NOSONAR
    @Deprecated
    @NonNull
    public final String image_thumb_url; // NOSONAR
    @Nullable
    public final CCAdminData related_cc_admin_data; // NOSONAR


    public ChannelMemberInfo(JSONObject json) {
        super(json);

        this.name = json.getString("name");
        this.image_url = json.getString("image_url");
        this.image_thumb_url = image_url; // the thumbnail is the same image as image_url
        // Read by the factory from the related_cc_admin_data key; the field may be null, and
        // ChannelMember.hasCCUserBadge treats null as no badge.
        this.related_cc_admin_data =  ResourceFactory.createResourceFromJSON(CCAdminData.class, json, "related_cc_admin_data");
    }

    @Deprecated
    @Override
    public String getAvatarThumbUrl() {
        return image_thumb_url;
    }

    @Deprecated
    @Override
    public String getAvatarUrl() {
        return image_url;
    }
}
