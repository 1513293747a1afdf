/*
 * Parses channel membership data: a role code, a pending membership request id and type, whether
 * joining needs approval, and a nested permission set.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

public final class ChannelMembershipData extends AbstractResource.AbstractSubResource
{

	/**
	 * Codes for role_type; ROLE_TYPE_NONE is -1, outside the 0 to 2 range of the other roles.
	 */
	public static final int ROLE_TYPE_MEMBER = 0;
	public static final int ROLE_TYPE_MODERATOR = 1;
	public static final int ROLE_TYPE_MANAGER = 2;
	public static final int ROLE_TYPE_NONE = -1;

	public final int      role_type;
	public final long     pending_membership_request_id;
	public final int      pending_membership_request_type;
	public final boolean  can_join_without_approval;
	public final ChannelPermissionData permission_data;


	public ChannelMembershipData(final JSONObject jObj)
	{
		super(jObj);
		// Every key is required; a missing one makes org.json throw and aborts the parse,
		// including the nested permission_data.
		this.role_type = jObj.getInt("role_type");
		this.pending_membership_request_id = jObj.getLong("pending_membership_request_id");
		this.pending_membership_request_type = jObj.getInt("pending_membership_request_type");
		this.can_join_without_approval = jObj.getBoolean("can_join_without_approval");
		this.permission_data = new ChannelPermissionData(jObj.getJSONObject("permission_data"));

	}

}
