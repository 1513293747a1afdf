/*
 * Deletes a channel post by its long id, which the parent class sends as the path param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

@SuppressWarnings("unused")
public class ChannelPostDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<ChannelPost> {
	
	public ChannelPostDeleteRequestParamSet(final long intId) {
		super(intId);
	}
}
