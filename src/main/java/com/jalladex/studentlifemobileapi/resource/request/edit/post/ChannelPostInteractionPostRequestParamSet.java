/*
 * POST parameters for one interaction on a channel post. The caller fills the five public fields:
 * the post id, the interaction type and data, and the member type and id acting. The set lists
 * them in a fixed order, does not call super, and adds no path parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class ChannelPostInteractionPostRequestParamSet extends AbstractPostRequestParamSet<ChannelPostInteraction> {

	public final HTTPRequestEditLongParam channel_post_id = new HTTPRequestEditLongParam("channel_post_id");
	public final HTTPRequestEditIntegerParam interaction_type = new HTTPRequestEditIntegerParam("interaction_type");
	public final HTTPRequestEditStringParam interaction_data = new HTTPRequestEditStringParam("interaction_data");
	public final HTTPRequestEditIntegerParam as_member_type = new HTTPRequestEditIntegerParam("as_member_type");
	public final HTTPRequestEditLongParam as_member_id = new HTTPRequestEditLongParam("as_member_id");
	
	/**
	 * All five keys are listed whether or not a value was set, in the order channel_post_id,
	 * interaction_type, interaction_data, as_member_type, as_member_id.
	 */
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(channel_post_id);
		list.add(interaction_type);
		list.add(interaction_data);
		list.add(as_member_type);
		list.add(as_member_id);
	}
	
	/**
	 * The request needs no path parameters, so nothing is added.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// No code needed
	}

}
