/*
 * Reads a friend request from a JSON string or object: the string constructor parses the text and
 * delegates to the object constructor. The nested other_user is built only when that key is
 * present and is otherwise null.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public final class FriendRequest extends AbstractResource
{
    public final long               id;
    public final long               user_id;
    public final long time_sent;
    public final User other_user;
    
    public FriendRequest(final String jsonString)
    {
        this(new JSONObject(jsonString));
    }
    
    public FriendRequest(final JSONObject jsonData)
    {
        super(jsonData);
        
        this.id = jsonData.getLong("id");
        this.user_id = jsonData.getLong("user_id");
        this.time_sent = jsonData.getLong("time_sent");
        
        if (jsonData.has("other_user"))
            this.other_user = new User(jsonData.getJSONObject("other_user"));
        else
            this.other_user = null;
    }
}
