/*
 * Shared base for PUT edits of channel posts and channel comments. The numeric id goes through the
 * int-id superclass into the path. The six edit params here are created when the fields are
 * initialised and are added to the edit list in a fixed order. Both concrete subclasses in this
 * package inherit this list unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditObjectParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

abstract class AbstractChannelPostPutRequestParamSet<T extends AbstractChannelPost> extends AbstractPutByIntIdRequestParamSet<T> {

    public final HTTPRequestEditIntegerParam as_member_type = new HTTPRequestEditIntegerParam("as_member_type");
    public final HTTPRequestEditLongParam as_member_id = new HTTPRequestEditLongParam("as_member_id");
    public final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
    public final HTTPRequestEditObjectParam message_json = new HTTPRequestEditObjectParam("message_json");
    public final HTTPRequestEditArrayParam image_list = new HTTPRequestEditArrayParam("image_list");
    public final HTTPRequestEditBooleanParam remove_auto_response = new HTTPRequestEditBooleanParam("remove_auto_response");

    /**
     * Package-private, so only classes in this package can build one; the id is handed to the
     * superclass, which stores it as the path param.
     */
    AbstractChannelPostPutRequestParamSet(long id) {
        super(id);
    }

    /**
     * Does not call super. The superclass adds no edit params, so nothing is lost, and these six
     * are the whole body list.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(as_member_type);
        list.add(as_member_id);
        list.add(message);
        list.add(message_json);
        list.add(image_list);
        list.add(remove_auto_response);
    }
}
