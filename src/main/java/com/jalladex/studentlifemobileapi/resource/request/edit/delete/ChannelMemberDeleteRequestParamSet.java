/*
 * Deletes a channel membership without a path id, naming the channel through a channel_id body
 * param set from the constructor.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

@SuppressWarnings("unused")
public class ChannelMemberDeleteRequestParamSet extends AbstractDeleteRequestParamSet<ChannelMember> {
	
	private final HTTPRequestEditLongParam channel_id;
	
	{
		// The name given here is the key used in the JSON body.
		channel_id = new HTTPRequestEditLongParam("channel_id");
	}
	
	public ChannelMemberDeleteRequestParamSet(final long channelId) {
		channel_id.setValue(channelId);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull final List<AbstractHTTPRequestEditParam<?>> paramList) {
		// Calling super first keeps whatever body params the parent adds, with channel_id appended
		// after them.
		super.fillListWithRequestEditParams(paramList);
		paramList.add(channel_id);
	}
	
}
