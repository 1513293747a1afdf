/*
 * Shared parameter set for posting a channel post of any AbstractChannelPost subtype. Its public
 * parameter fields are created with their wire keys, left unset, and filled by the caller. When
 * the base class asks for the edit list, this class first adds the parent's parameters and then
 * its own. Subclasses get the same behaviour by calling super in their own overrides.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditObjectParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

abstract class AbstractChannelPostPostRequestParamSet<T extends AbstractChannelPost> extends AbstractPostRequestParamSet<T> {

	/**
	 * Each field is final, so callers can set the value but cannot swap the parameter object.
	 */
	public final HTTPRequestEditLongParam channel_id = new HTTPRequestEditLongParam("channel_id");
	public final HTTPRequestEditLongParam parent_post_id = new HTTPRequestEditLongParam("parent_post_id");
	public final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
	public final HTTPRequestEditObjectParam message_json = new HTTPRequestEditObjectParam("message_json");
	public final HTTPRequestEditArrayParam image_list = new HTTPRequestEditArrayParam("image_list");
	public final HTTPRequestEditLongParam as_member_id = new HTTPRequestEditLongParam("as_member_id");
	public final HTTPRequestEditIntegerParam as_member_type = new HTTPRequestEditIntegerParam("as_member_type");

	public AbstractChannelPostPostRequestParamSet() {
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// Calling the parent first puts any base parameters ahead of the seven channel-post keys.
		// A subclass that overrides this method must call super, or these keys are never listed.
		super.fillListWithRequestEditParams(list);

		// The keys are added in declaration order. Every key is listed even if no value has been
		// set.
		list.add(channel_id);
		list.add(parent_post_id);
		list.add(message);
		list.add(message_json);
		list.add(image_list);
		list.add(as_member_id);
		list.add(as_member_type);
	}

}
