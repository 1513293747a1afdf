/*
 * Deletes a channel post interaction identified by body params rather than by the path. The path
 * list is left empty, and five edit params go into the JSON body. The long id passed to the
 * constructor is still stored in the parent's id field but is not added to the path.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

@SuppressWarnings("unused")
public class ChannelPostInteractionDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<ChannelPostInteraction> {
	
	/**
	 * These fields are public so callers can set each value after construction; the constructor
	 * sets none of them.
	 */
	public final HTTPRequestEditLongParam channel_post_id;
	public final HTTPRequestEditIntegerParam interaction_type;
	public final HTTPRequestEditStringParam interaction_data;
	public final HTTPRequestEditIntegerParam as_member_type;
	public final HTTPRequestEditLongParam as_member_id;
	
	{
		channel_post_id = new HTTPRequestEditLongParam("channel_post_id");
		interaction_type = new HTTPRequestEditIntegerParam("interaction_type");
		interaction_data = new HTTPRequestEditStringParam("interaction_data");
		as_member_type = new HTTPRequestEditIntegerParam("as_member_type");
		as_member_id = new HTTPRequestEditLongParam("as_member_id");
	}
	
	public ChannelPostInteractionDeleteRequestParamSet(final long intId) {
		super(intId);
	}
	
	
	/** The id is not sent as a path param for this request. */
	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList) {
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull final List<AbstractHTTPRequestEditParam<?>> paramList) {
		// There is no super call, so only these five params are listed; SimpleBodyContentPrinter
		// omits any whose paramToString() is null.
		paramList.add(channel_post_id);
		paramList.add(interaction_type);
		paramList.add(interaction_data);
		paramList.add(as_member_type);
		paramList.add(as_member_id);
	}
}
