/*
 * Builds a PUT for one user notification setting, with the setting id in the path and a tree of
 * enable flags in the body as a sub_items array. Callers fill the public sub_items list after
 * construction and before parameters are collected, because the list is read only when the edit
 * hook runs. Each entry can hold its own child entries, so the tree can nest to any depth. The
 * path hook adds the setting id after whatever path params the base class supplies.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.ArrayList;
import java.util.List;

public class UserNotificationSettingPutRequestParamSet extends AbstractPutRequestParamSet<UserNotificationSetting> {

    private final HTTPRequestPathLongParam id;

    @NonNull
    public final List<NotificationSettingParamEntry> sub_items;

    public UserNotificationSettingPutRequestParamSet(final long user_notification_setting_id) {
        this.id = new HTTPRequestPathLongParam();

        this.id.setValue(user_notification_setting_id);

        this.sub_items = new ArrayList<>();
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull final List<AbstractHTTPRequestEditParam<?>> listToFill) {
        final HTTPRequestEditArrayParam param = new HTTPRequestEditArrayParam("sub_items");
        final PrimitiveObjectsArray obj_array = new PrimitiveObjectsArray();
        // Top-level entries are converted one by one, in list order, and their nested children are
        // not walked here.
        for (final NotificationSettingParamEntry entry : this.sub_items) {
            obj_array.addJSONObject(entry.toJSONObject());
        }
        param.setValue(obj_array);
        listToFill.add(param);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFill) {
        // Base-class path params go first, then the setting id.
        super.fillListWithRequestPathParams(listToFill);
        listToFill.add(this.id);
    }

    public static final class NotificationSettingParamEntry extends AbstractResource {

        public final long id;
        @Nullable public final Boolean is_enabled;
        /**
         * Children use the same entry type, so a null here ends that branch of the tree.
         */
        @Nullable public final List<NotificationSettingParamEntry> sub_items;

        public NotificationSettingParamEntry(final long id, @Nullable final Boolean is_enabled, @Nullable final List<NotificationSettingParamEntry> sub_items) {
            this.id = id;
            this.is_enabled = is_enabled;
            this.sub_items = sub_items;
        }
    }

}
