/*
 * Represents one chat message, built either from individual values or from a JSON object that
 * supplies each field by key. The JSON constructor passes the object to the superclass before
 * reading its own keys. All fields are final except message_ref_id, which can be reassigned after
 * construction.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public final class UserChatMessage extends AbstractResource {
    public final long id;
    @Nullable
    public String message_ref_id;
    public final long from_user_id;
    public final String message;
    public final long time;
    public final String image_url;
    public final boolean is_read;


    /**
     * Builds a message without JSON. The no-argument superclass constructor runs implicitly, and
     * fields are copied exactly as given, so null message, image_url or message_ref_id values are
     * kept.
     */
    public UserChatMessage(long id, @Nullable String message_ref_id, long from_user_id, long to_user_id, String message,
                           long time, boolean from_permission, String image_url, boolean is_read) {
        this.id = id;
        this.message_ref_id = message_ref_id;
        this.from_user_id = from_user_id;
        this.message = message;
        this.time = time;
        this.image_url = image_url;
        this.is_read = is_read;
    }

    public UserChatMessage(JSONObject obj) {
        super(obj);
        // Keys read with getLong or getString must be present, or org.json throws a JSONException
        // and no message is created.
        this.id = obj.getLong("id");
        this.message_ref_id = obj.getString("message_ref_id");
        this.from_user_id = obj.getLong("from_user_id");
        this.message = obj.getString("message");
        this.time = obj.getLong("time");
        this.image_url = obj.getString("image_url");
        // is_read goes through CommonUtils.getBoolean rather than obj.getBoolean.
        this.is_read = CommonUtils.getBoolean(obj, "is_read");
    }

}
