/*
 * Builds a PUT that updates a device identifier with token authentication. The constructor stores
 * the id in the path param and then creates seven body params. These cover the OS version, school
 * group, persona and user ids, push setting, and accessibility settings for system font size and
 * screen reader.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class DeviceIdentifierPutRequestParamSet extends AbstractPutRequestParamSet<DeviceIdentifier> {

    public final HTTPRequestPathLongParam device_identifier_id = new HTTPRequestPathLongParam();

    public final HTTPRequestEditStringParam os_ver;
    public final HTTPRequestEditLongParam school_group_id;
    public final HTTPRequestEditLongParam school_persona_id;
    public final HTTPRequestEditLongParam user_id;

    /**
     * Boolean param; the caller sets it to tell the server whether push is enabled on this device.
     */
    public final HTTPRequestEditBooleanParam push_enabled;

    /**
     * A double, so fractional font scales can be sent as they are.
     */
    public final HTTPRequestEditDoubleParam base_system_font_size;
    public final HTTPRequestEditBooleanParam screen_reader_enabled;

    /**
     * The path param is created when its field is initialised, so it exists before setValue runs
     * here. The body params are then built with their wire names.
     */
    public DeviceIdentifierPutRequestParamSet(long id) {
        device_identifier_id.setValue(id);

        os_ver = new HTTPRequestEditStringParam("os_ver");
        school_group_id = new HTTPRequestEditLongParam("school_group_id");
        school_persona_id = new HTTPRequestEditLongParam("school_persona_id");
        user_id = new HTTPRequestEditLongParam("user_id");

        push_enabled = new HTTPRequestEditBooleanParam("push_enabled");

        base_system_font_size = new HTTPRequestEditDoubleParam("base_system_font_size");
        screen_reader_enabled = new HTTPRequestEditBooleanParam("screen_reader_enabled");
    }

    /**
     * Adds all seven body params in declaration order, whether or not a value was set.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(os_ver);
        list.add(school_group_id);
        list.add(school_persona_id);
        list.add(user_id);
        list.add(push_enabled);
        list.add(base_system_font_size);
        list.add(screen_reader_enabled);
    }

    /**
     * The device identifier id is the only path param.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(device_identifier_id);
    }

    /**
     * Token authentication is required for this update.
     */
    @Override
    public RequiredAuthenticationType getAuthenticationType() {
        return RequiredAuthenticationType.TOKEN;
    }
}
