/*
 * GET params for channel posts; every param comes from the shared parent.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

public class ChannelPostGetRequestParamSet extends AbstractChannelPostGetRequestParamSet<ChannelPost> {
}
