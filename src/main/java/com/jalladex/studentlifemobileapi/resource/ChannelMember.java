/*
 * Parses a channel member's id, type code and nested member info, and implements the
 * community-member interface mostly by delegating to that info. The member type is resolved from
 * the numeric code on each call. The admin badge shows only when related admin data exists and its
 * show_badge flag is set.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;

import org.json.JSONObject;

public final class ChannelMember extends AbstractResource implements CommunityMemberInterface { // NOSONAR

    public final long member_id;// NOSONAR
    public final int member_type;// NOSONAR
    @NonNull
    public final ChannelMemberInfo member_info;// NOSONAR

    public ChannelMember(JSONObject json) {
        super(json);

        this.member_id = json.getLong("member_id");
        this.member_type = json.getInt("member_type");
        // member_info is required; getJSONObject throws if it is missing, which keeps the @NonNull
        // field filled.
        this.member_info = new ChannelMemberInfo(json.getJSONObject("member_info"));
    }

    @Deprecated
    @Override
    public String getAvatarThumbUrl() {
        return member_info.image_thumb_url;
    }

    @Deprecated
    @Override
    public String getAvatarUrl() {
        return member_info.image_url;
    }

    @Override
    public long getId() {
        return member_id;
    }

    @NonNull
    @Override
    public CommunityMemberType getMemberType() {
        // The stored int code is translated by CommunityMemberType.getForMemberTypeCode on every
        // call.
        return CommunityMemberType.getForMemberTypeCode(member_type);
    }

    @Override
    public String getUserName() {
        return member_info.name;
    }

    @Override
    public boolean hasCCUserBadge() {
        // Null admin data means no badge, so members without admin data never show one.
        final CCAdminData relatedCCAdminData = member_info.related_cc_admin_data;
        return relatedCCAdminData != null && relatedCCAdminData.show_badge;
    }
}
