/*
 * Deletes a user calendar by its long id, which the parent class sends as the path param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

@SuppressWarnings("unused")
public class UserCalendarDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserCalendar> {
	
	public UserCalendarDeleteRequestParamSet(final long intId) {
		super(intId);
	}
}
