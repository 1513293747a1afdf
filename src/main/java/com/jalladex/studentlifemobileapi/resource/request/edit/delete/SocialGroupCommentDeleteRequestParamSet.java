/*
 * Deletes a social group comment by its long id, which the parent class sends as the path param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;

@SuppressWarnings("unused")
public class SocialGroupCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<SocialGroupComment> {
	
	public SocialGroupCommentDeleteRequestParamSet(final long intId) {
		super(intId);
	}
}
