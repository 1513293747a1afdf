/*
 * Deal parsed from a JSON object, or from a string first parsed into one. Every key is read with a
 * strict getter, so any missing or mistyped value throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public final class Deal extends AbstractResource
{
    public final long   id;
    public final long   store_id;
    public final String title;
    public final String description;
    public final String image_thumb_url;
    public final String image_url;
    public final int    start;
    public final long   expiration;
    
    /**
     * Delegates after parsing; malformed text throws JSONException from the JSONObject
     * constructor.
     */
    public Deal(final String string)
    {
        this(new JSONObject(string));
    }

    public Deal(final JSONObject json)
    {
        super(json);

        id              = json.getLong  ("id");
        store_id        = json.getLong  ("store_id");
        title           = json.getString("title");
        description     = json.getString("description");
        image_thumb_url = json.getString("image_thumb_url");
        image_url       = json.getString("image_url");
        start           = json.getInt   ("start");
        expiration      = json.getLong  ("expiration");
    }

}
