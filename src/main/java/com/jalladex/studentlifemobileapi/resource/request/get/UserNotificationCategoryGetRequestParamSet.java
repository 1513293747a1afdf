package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;

/**
 * GET of the notification categories; no params.
 */
public class UserNotificationCategoryGetRequestParamSet extends AbstractGetRequestParamSet<UserNotificationCategory> {
}
