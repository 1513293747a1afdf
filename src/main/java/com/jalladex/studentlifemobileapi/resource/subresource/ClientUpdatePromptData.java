/*
 * Parses the optional update prompt text of a client and offers static lookups of its title and
 * message that tolerate nulls at every step.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Client;

import app.util.CommonUtils;

import org.json.JSONObject;

/**
 * Subresource of the {@link Client} resource, holding an optional "update prompt" title and an optional
 * "update prompt" message.
 */
public final class ClientUpdatePromptData extends AbstractResource.AbstractSubResource
{
	@Nullable
	public final String title;
	@Nullable
	public final String message;


	public ClientUpdatePromptData(final JSONObject jObj)
	{
		super(jObj);
		this.title = CommonUtils.getString(jObj, "title");
		this.message = CommonUtils.getString(jObj, "message");
	}


	/**
	 * Shared null check: a null client and a client without update_prompt_data both give null.
	 */
	@Nullable
	private static ClientUpdatePromptData getPromptData(@Nullable final Client client)
	{
		if (client == null)
			return null;
		return client.update_prompt_data;
	}

	/**
	 * Returns null when the client, its prompt data or the message is absent, so callers need a
	 * single null check.
	 */
	@Nullable
	public static String getPromptMessage(@Nullable final Client client)
	{
		final ClientUpdatePromptData updatePromptData = getPromptData(client);
		if (updatePromptData == null)
			return null;
		return updatePromptData.message;
	}

	/**
	 * Same chain as getPromptMessage, ending at the title.
	 */
	@Nullable
	public static String getPromptTitle(@Nullable final Client client)
	{
		final ClientUpdatePromptData updatePromptData = getPromptData(client);
		if (updatePromptData == null)
			return null;
		return updatePromptData.title;
	}
}
