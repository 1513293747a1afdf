/*
 * PUT for editing a channel comment; it inherits the id path param and all six message body params
 * unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentPutRequestParamSet extends AbstractChannelPostPutRequestParamSet<ChannelComment> {

    public ChannelCommentPutRequestParamSet(long id) {
        super(id);
    }
}
