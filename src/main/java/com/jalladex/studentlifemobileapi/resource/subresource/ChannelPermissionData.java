/*
 * Parses a channel permission set from JSON into one final boolean per allowed action, covering
 * posting, reacting, reporting, editing, deleting, listing members and recording clicks.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import org.json.JSONObject;

public final class ChannelPermissionData extends AbstractResource.AbstractSubResource
{

	public final boolean can_create_top_level_post;
	public final boolean can_create_sub_level_post;
	public final boolean can_react_on_post;
	public final boolean can_report_post;
	public final boolean can_edit_self_post;
	public final boolean can_edit_user_member_post;
	public final boolean can_edit_non_user_member_post;
	/**
	 * Self, user member and non-user member flags give three separate scopes for edits and
	 * deletions; none is derived from another.
	 */
	public final boolean can_delete_self_post;
	public final boolean can_delete_user_member_post;
	public final boolean can_delete_non_user_member_post;
	public final boolean can_list_user_member;
	public final boolean can_list_non_user_member;
	public final boolean can_record_click_action_on_post;

	public ChannelPermissionData(final JSONObject jObj)
	{
		super(jObj);
		// The twelve flags read with getBoolean are required; a missing key, or a value org.json
		// cannot read as a boolean, throws and fails the whole parse.
		this.can_create_top_level_post = jObj.getBoolean("can_create_top_level_post");
		this.can_create_sub_level_post = jObj.getBoolean("can_create_sub_level_post");
		this.can_react_on_post = jObj.getBoolean("can_react_on_post");
		this.can_report_post = jObj.getBoolean("can_report_post");
		this.can_edit_self_post = jObj.getBoolean("can_edit_self_post");
		this.can_edit_user_member_post = jObj.getBoolean("can_edit_user_member_post");
		this.can_edit_non_user_member_post = jObj.getBoolean("can_edit_non_user_member_post");
		this.can_delete_self_post = jObj.getBoolean("can_delete_self_post");
		this.can_delete_user_member_post = jObj.getBoolean("can_delete_user_member_post");
		this.can_delete_non_user_member_post = jObj.getBoolean("can_delete_non_user_member_post");
		this.can_list_user_member = jObj.getBoolean("can_list_user_member");
		this.can_list_non_user_member = jObj.getBoolean("can_list_non_user_member");
		this.can_record_click_action_on_post = CommonUtils.getBooleanOrDefault(jObj, "can_record_click_action_on_post", Boolean.FALSE); //defaults to false when not provided
	}

}
