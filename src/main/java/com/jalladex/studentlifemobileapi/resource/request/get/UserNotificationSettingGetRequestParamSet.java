package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;

/**
 * GET of the current user's notification settings; no params.
 */
public class UserNotificationSettingGetRequestParamSet extends AbstractGetRequestParamSet<UserNotificationSetting> {
}
