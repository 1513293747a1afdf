/*
 * Deletes a channel membership request by its long id, which the parent class places in the
 * request path.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;

@SuppressWarnings("unused")
public class ChannelMembershipRequestDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<ChannelMembershipRequest> {
	
	public ChannelMembershipRequestDeleteRequestParamSet(final long intId) {
		super(intId);
	}
}
