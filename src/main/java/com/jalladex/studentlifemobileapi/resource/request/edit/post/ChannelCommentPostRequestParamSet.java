/*
 * Fixes the inherited channel post request params to return a ChannelComment.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentPostRequestParamSet extends AbstractChannelPostPostRequestParamSet<ChannelComment> {
}
