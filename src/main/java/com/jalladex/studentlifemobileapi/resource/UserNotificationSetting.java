/*
 * Holds a notification setting that can contain nested settings of the same class, forming a tree
 * as deep as the JSON nesting. Each node has an id, text, an image URL and an optional enabled
 * flag.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class UserNotificationSetting extends AbstractResource {

    public final long id;
    @NonNull
    public final String name;
    @NonNull
    public final String description;
    @NonNull
    public final String img_url;
    @NonNull
    public final List<UserNotificationSetting> sub_items;
    @Nullable
    public final Boolean is_enabled;

    public UserNotificationSetting(JSONObject obj) {
        super(obj);

        id = obj.getLong("id");
        name = obj.getString("name");
        // An absent description or img_url becomes an empty string.
        description = CommonUtils.getStringOrDefault(obj, "description", "");
        img_url = CommonUtils.getStringOrDefault(obj, "img_url", "");
        // Boolean rather than boolean, so the flag can be null as well as true or false.
        is_enabled = CommonUtils.getBooleanOrNull(obj, "is_enabled");
        // Each nested entry runs this same constructor through ResourceFactory.
        sub_items =  ResourceFactory.createResourcesListFromJSON(UserNotificationSetting.class, obj, "sub_items");
    }

}
