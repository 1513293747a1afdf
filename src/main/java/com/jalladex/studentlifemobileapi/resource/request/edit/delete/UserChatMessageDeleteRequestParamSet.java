/*
 * Deletes a chat message, with the message id as a path param and the other user's id as an
 * other_user_id query param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

@SuppressWarnings("unused")
public class UserChatMessageDeleteRequestParamSet extends AbstractDeleteRequestParamSet<UserChatMessage> {
	
	public final HTTPRequestPathLongParam message_id;
	public final HTTPRequestQueryStringLongParam other_user_id;
	
	{
		// No constructor sets either param, so callers must assign message_id and other_user_id
		// through the public fields before the request is built.
		this.message_id = new HTTPRequestPathLongParam();
		other_user_id = new HTTPRequestQueryStringLongParam("other_user_id");
	}
	
	
	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList) {
		paramList.add(this.message_id);
	}
	
	/** No body params are sent for this request. */
	@Override
	protected void fillListWithRequestEditParams(@NonNull final List<AbstractHTTPRequestEditParam<?>> paramList) {
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList) {
		// Unlike UserDeleteRequestParamSet, there is no super call here, so other_user_id is the
		// only query param this method lists.
		paramList.add(other_user_id);
	}
	
}
