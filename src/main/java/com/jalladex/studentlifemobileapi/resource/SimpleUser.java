/*
 * Represents a user as a community member, built either from explicit values or from JSON, and
 * answers the CommunityMemberInterface queries from its own fields. It always reports the USER
 * member type. It shows the badge only when related admin data exists and has show_badge set.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;

import org.json.JSONObject;

public class SimpleUser extends AbstractResource implements CommunityMemberInterface {
	public final long id;
	public final String username;
	//AvatarUrl is a deprecated field (see getAvatarUrl)
	public final String avatar_url;
	public final String avatar_thumb_url;

	@Nullable
	public final CCAdminData related_cc_admin_data;

	/**
	 * Caller-supplied constructor; a null related_cc_admin_data makes hasCCUserBadge return false.
	 */
	public SimpleUser(final long id, final String username,  final String avatar_url, final String avatar_thumb_url, @Nullable final CCAdminData related_cc_admin_data) {
		this.id = id;
		this.username = username;
		this.avatar_url		= avatar_url;
		this.avatar_thumb_url		= avatar_thumb_url;
		this.related_cc_admin_data = related_cc_admin_data;
	}

	public SimpleUser(final JSONObject jSimpleUser) {
		this.id		= jSimpleUser.getLong("id");
		this.username			= jSimpleUser.getString("username");
		// Both avatar fields are filled from the avatar_thumb_url key, so for users built from
		// JSON getAvatarUrl and getAvatarThumbUrl return the same string.
		this.avatar_url		= jSimpleUser.getString("avatar_thumb_url");
		this.avatar_thumb_url	= jSimpleUser.getString("avatar_thumb_url");

		this.related_cc_admin_data= ResourceFactory.createResourceFromJSON(CCAdminData.class, jSimpleUser, "related_cc_admin_data");
	}

	@NonNull
	@Override
	public CommunityMemberType getMemberType() {
		return CommunityMemberType.USER;
	}

	@Deprecated
	@Override
	public String getAvatarThumbUrl() {
		return avatar_thumb_url;
	}

	@Deprecated
	@Override
	public String getAvatarUrl() {
		return avatar_url;
	}

	@Override
	public boolean hasCCUserBadge() {
		// The null check runs first, so users without admin data never dereference it.
		return related_cc_admin_data != null && related_cc_admin_data.show_badge;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getUserName() {
		return username;
	}
}
