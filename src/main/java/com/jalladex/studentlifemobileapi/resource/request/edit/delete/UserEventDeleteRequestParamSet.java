/*
 * Deletes a user event by its long id, which the parent class sends as the path param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

@SuppressWarnings("unused")
public class UserEventDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserEvent> {
	
	public UserEventDeleteRequestParamSet(final long intId) {
		super(intId);
	}
}
