/*
 * GET params for channel comments, taken entirely from the shared channel-post parent.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentGetRequestParamSet extends AbstractChannelPostGetRequestParamSet<ChannelComment> {
}
