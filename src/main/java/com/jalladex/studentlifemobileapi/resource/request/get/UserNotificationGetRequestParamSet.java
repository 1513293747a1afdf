/*
 * Holds the parameters for a GET request on UserNotification resources, built either for one
 * notification by id or for a page of results given by a URL. The id sits in a private path param
 * and the pagination object in a public query param, and getFullHttpURLOverride passes the
 * pagination's URL override through.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringPaginationParam;

import java.util.List;

public class UserNotificationGetRequestParamSet extends AbstractGetRequestParamSet<UserNotification> {
	/**
	 * Private, so the id can only be set through the long constructor.
	 */
	private final HTTPRequestPathLongParam				userNotificationId;
	public final HTTPRequestQueryStringPaginationParam	pagination;

	

	public UserNotificationGetRequestParamSet(long userNotificationId) {
		this.userNotificationId = new HTTPRequestPathLongParam();
		this.userNotificationId.setValue(userNotificationId);
		pagination = new HTTPRequestQueryStringPaginationParam();
	}

	public UserNotificationGetRequestParamSet(@Nullable String urlOfTheNextOrPreviousPage) {
		// The id param is created but left without a value, since this form targets a page URL
		// rather than one notification.
		userNotificationId = new HTTPRequestPathLongParam();
		pagination = new HTTPRequestQueryStringPaginationParam(urlOfTheNextOrPreviousPage);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listOfRequestPathParams) {
		listOfRequestPathParams.add(userNotificationId);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> listOfRequestQueryStringParams) {
		listOfRequestQueryStringParams.add(pagination);
	}

	@Nullable
	@Override
	public String getFullHttpURLOverride() {
		// Returns whatever pagination reports, which may be null as the annotation allows.
		return pagination.getFullHttpURLOverride();
	}
}
