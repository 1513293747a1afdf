/*
 * Describes a notification category: its name, the icon URLs for active and inactive states, and
 * the notification type codes it groups. All are read from JSON.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class UserNotificationCategory extends AbstractResource {
    public final String name;
    public final List<Integer> notification_types;
    public final String active_icon_url;
    public final String inactive_icon_url;

    public UserNotificationCategory(JSONObject obj) {
        super(obj);
        this.name = obj.getString("name");
        this.active_icon_url = obj.getString("active_icon_url");
        this.inactive_icon_url = obj.getString("inactive_icon_url");
        // Type codes are read through CommonUtils.getIntegerList. The other keys are required
        // strings.
        this.notification_types = CommonUtils.getIntegerList(obj, "notification_types");
    }
}
