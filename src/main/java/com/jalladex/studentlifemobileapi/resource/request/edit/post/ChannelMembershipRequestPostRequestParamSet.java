/*
 * POST parameter set that asks to join a channel, whose id is fixed at construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

public class ChannelMembershipRequestPostRequestParamSet extends AbstractPostRequestParamSet<ChannelMembershipRequest> {

	private final HTTPRequestEditLongParam channel_id = new HTTPRequestEditLongParam("channel_id");

	public ChannelMembershipRequestPostRequestParamSet(long channelId) {
		this.channel_id.setValue(channelId);
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// The parent's parameters are listed first, and channel_id follows them.
		super.fillListWithRequestEditParams(list);

		list.add(channel_id);
	}
}
