/*
 * Concrete channel post that adds nothing to AbstractChannelPost's JSON parsing.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public final class ChannelPost extends AbstractChannelPost
{
    public ChannelPost(final JSONObject json)
    {
        super(json);
    }

}
