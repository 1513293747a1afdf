/*
 * Builds a friend-request POST for either one recipient or a list, depending on the constructor.
 * The optional message and the lang query parameter are left for the caller to set. Both recipient
 * keys are always listed. Only the one the chosen constructor filled carries a value.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class FriendRequestPostRequestParamSet extends AbstractPostRequestParamSet<FriendRequest> {

	public final HTTPRequestQueryStringStringParam lang = new HTTPRequestQueryStringStringParam("lang");
	public final HTTPRequestEditLongParam recipient_user_id = new HTTPRequestEditLongParam("recipient_user_id");
	public final HTTPRequestEditArrayParam recipient_user_id_list;
	public final HTTPRequestEditStringParam message;

	/**
	 * Single-recipient form: recipient_user_id is set, and recipient_user_id_list is created but
	 * left without a value.
	 */
	public FriendRequestPostRequestParamSet(long recipient_user_id) {
		this.recipient_user_id.setValue(recipient_user_id);
		recipient_user_id_list = new HTTPRequestEditArrayParam("recipient_user_id_list");
		message = new HTTPRequestEditStringParam("message");
	}

	/**
	 * List form: the ids are copied into an array in list order, and recipient_user_id stays
	 * unset. An empty list gives an empty array. For example, [3, 7] becomes an array of the two
	 * longs 3 and 7.
	 */
	public FriendRequestPostRequestParamSet(List<Long> recipient_user_ids) {
		recipient_user_id_list = new HTTPRequestEditArrayParam("recipient_user_id_list");
		PrimitiveObjectsArray val = new PrimitiveObjectsArray();
		for (Long id : recipient_user_ids) {
			val.addLong(id);
		}
		recipient_user_id_list.setValue(val);
		message = new HTTPRequestEditStringParam("message");
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// Both recipient parameters are added regardless of which constructor ran. One of them is
		// always the unset one.
		list.add(recipient_user_id);
		list.add(recipient_user_id_list);
		list.add(message);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// No code needed
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// Only lang is added to the query string, with no call to super.
		list.add(lang);
	}

}
