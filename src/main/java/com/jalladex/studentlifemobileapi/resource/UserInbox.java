/*
 * Summarises one inbox conversation from JSON: the other participant, a preview of the last
 * message and the unread count. The other user is built as a nested resource.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import org.json.JSONObject;

public final class UserInbox extends AbstractResource {

    public final long id;
    public final long other_user_id;
    public final long last_message_time;
    public final String last_message;
    public final boolean last_message_is_image;
    public final int num_unread;
    public final User other_user;

    public UserInbox(JSONObject obj) {
        super(obj);
        this.id = obj.getLong("id");
        this.other_user_id = obj.getLong("other_user_id");
        // The timestamp is read with getLong, matching the long field.
        this.last_message_time = obj.getLong("last_message_time");
        this.last_message = obj.getString("last_message");
        // The image flag uses CommonUtils.getBoolean. The other keys read with obj.getX are
        // required.
        this.last_message_is_image = CommonUtils.getBoolean(obj, "last_message_is_image");
        this.num_unread = obj.getInt("num_unread");
        // Built from the nested "other_user" object through ResourceFactory.
        this.other_user = ResourceFactory.createResourceFromJSON(User.class, obj, "other_user");
    }

}
