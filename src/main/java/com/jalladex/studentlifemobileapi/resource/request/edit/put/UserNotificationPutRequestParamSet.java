/*
 * Describes a PUT for one user notification that sends no body values and one numeric path
 * parameter, the notification id. The constructor stores the id in a new path param, the path hook
 * hands that param to the base class's list, and the edit hook leaves its list unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class UserNotificationPutRequestParamSet extends AbstractPutRequestParamSet<UserNotification> {

    @Nullable private final HTTPRequestPathLongParam user_notification_id;

    public UserNotificationPutRequestParamSet(@Nullable final Long user_notification_id) {
        // The param object is always created, so this field is non-null after construction even
        // when the id passed in is null.
        this.user_notification_id = new HTTPRequestPathLongParam();

        this.user_notification_id.setValue(user_notification_id);
    }


    @Override
    protected void fillListWithRequestEditParams(@NonNull final List<AbstractHTTPRequestEditParam<?>> listToFill) {
        //No Edit values for this PUT
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFill) {
        listToFill.add(this.user_notification_id);
    }
}
