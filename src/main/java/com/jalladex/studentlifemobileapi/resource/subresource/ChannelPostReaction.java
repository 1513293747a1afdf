/*
 * Holds one reaction on a post: its reaction text, how many reacted and whether the user did,
 * built directly or from JSON.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

public class ChannelPostReaction extends AbstractResource.AbstractSubResource
{

	public static final String REACTION_DATA_LIKE = "\uD83D\uDC4D";

	public final String reaction_data;
	/**
	 * Unlike reaction_data, the count and flag are not final, so holders may update them in place
	 * after parsing.
	 */
	public       int    num_reacted;
	public       boolean user_reacted;


	public ChannelPostReaction(final String reaction_data, final int num_reacted, final boolean user_reacted)
	{
		this.reaction_data = reaction_data;
		this.num_reacted = num_reacted;
		this.user_reacted = user_reacted;
	}

	public ChannelPostReaction(final JSONObject jObj)
	{
		this.reaction_data = jObj.getString("reaction_data");
		this.num_reacted = jObj.getInt("num_reacted");
		this.user_reacted = jObj.getBoolean("user_reacted");
	}

}
