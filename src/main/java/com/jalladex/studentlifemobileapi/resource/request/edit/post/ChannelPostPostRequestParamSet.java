/*
 * Fixes the inherited channel post request params to return a ChannelPost.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

public class ChannelPostPostRequestParamSet extends AbstractChannelPostPostRequestParamSet<ChannelPost> {
}
