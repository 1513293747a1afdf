/*
 * Deletes a channel comment by its long id, which the parent class sends as the path param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

@SuppressWarnings("unused")
public class ChannelCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<ChannelComment> {
	
	public ChannelCommentDeleteRequestParamSet(final long intId) {
		super(intId);
	}
}
