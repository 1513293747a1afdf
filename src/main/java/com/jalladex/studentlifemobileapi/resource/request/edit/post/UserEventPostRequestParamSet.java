/*
 * Describes a user event for a POST typed to UserEvent, using nineteen edit params and no path
 * params. The constructor creates every param empty, named after its field, and sets no values.
 * Callers assign what they need through the public fields before the request is built.
 * fillListWithRequestEditParams then adds all nineteen, in declaration order, to the list it
 * receives.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserEventPostRequestParamSet extends AbstractPostRequestParamSet<UserEvent> {

    public final HTTPRequestEditStringParam title;
    /**
     * start, end and alert_time are long params, and this class fixes no unit for them.
     */
    public final HTTPRequestEditLongParam start;
    public final HTTPRequestEditLongParam end;
    public final HTTPRequestEditLongParam calendar_id;
    public final HTTPRequestEditStringParam description;
    public final HTTPRequestEditStringParam image_url;
    public final HTTPRequestEditStringParam location;
    /**
     * Coordinates are double params, kept apart from the free-text location above.
     */
    public final HTTPRequestEditDoubleParam latitude;
    public final HTTPRequestEditDoubleParam longitude;
    public final HTTPRequestEditLongParam alert_time;
    /**
     * type, rank, extra_status, is_recurring and is_all_day are integer params, so the two is_
     * flags go out as numbers, not booleans.
     */
    public final HTTPRequestEditIntegerParam type;
    /**
     * extra_id, ref_id and extra_str are sent as given; this class gives them no meaning of its
     * own.
     */
    public final HTTPRequestEditLongParam extra_id;
    public final HTTPRequestEditLongParam ref_id;
    public final HTTPRequestEditStringParam extra_str;
    public final HTTPRequestEditIntegerParam rank;
    public final HTTPRequestEditIntegerParam extra_status;
    public final HTTPRequestEditIntegerParam is_recurring;
    public final HTTPRequestEditIntegerParam is_all_day;
    /**
     * The only array param in this set.
     */
    public final HTTPRequestEditArrayParam times_to_add;

    public UserEventPostRequestParamSet() {
        
        title = new HTTPRequestEditStringParam("title");
        
        start = new HTTPRequestEditLongParam("start");
        
        end = new HTTPRequestEditLongParam("end");
        
        calendar_id = new HTTPRequestEditLongParam("calendar_id");
        
        description = new HTTPRequestEditStringParam("description");
        
        image_url = new HTTPRequestEditStringParam("image_url");
        
        location = new HTTPRequestEditStringParam("location");
        
        latitude = new HTTPRequestEditDoubleParam("latitude");
        
        longitude = new HTTPRequestEditDoubleParam("longitude");
        
        alert_time = new HTTPRequestEditLongParam("alert_time");
        
        type = new HTTPRequestEditIntegerParam("type");
        
        extra_id = new HTTPRequestEditLongParam("extra_id");
        
        ref_id = new HTTPRequestEditLongParam("ref_id");
        
        extra_str = new HTTPRequestEditStringParam("extra_str");
        
        rank = new HTTPRequestEditIntegerParam("rank");
        
        extra_status = new HTTPRequestEditIntegerParam("extra_status");
        
        is_recurring = new HTTPRequestEditIntegerParam("is_recurring");
        
        is_all_day = new HTTPRequestEditIntegerParam("is_all_day");
        
        times_to_add = new HTTPRequestEditArrayParam("times_to_add");
        
    }

    /**
     * Empty: every event field travels in the body.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Adds every param on each call, including ones the caller never set, in the same order as
        // the field declarations.
        list.add(title);
        list.add(start);
        list.add(end);
        list.add(calendar_id);
        list.add(description);
        list.add(image_url);
        list.add(location);
        list.add(latitude);
        list.add(longitude);
        list.add(alert_time);
        list.add(type);
        list.add(extra_id);
        list.add(ref_id);
        list.add(extra_str);
        list.add(rank);
        list.add(extra_status);
        list.add(is_recurring);
        list.add(is_all_day);
        list.add(times_to_add);
    }

}
