/*
 * Deletes a social group thread by its long id, which the parent class sends as the path param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

@SuppressWarnings("unused")
public class SocialGroupThreadDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<SocialGroupThread> {
	
	public SocialGroupThreadDeleteRequestParamSet(final long intId) {
		super(intId);
	}
}
