/*
 * PUT for editing a channel post; it inherits the id path param and all six message body params.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

public class ChannelPostPutRequestParamSet extends AbstractChannelPostPutRequestParamSet<ChannelPost> {

    public ChannelPostPutRequestParamSet(long id) {
        super(id);
    }
}
