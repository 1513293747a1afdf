/*
 * Parses a Twitter username, handle and numeric id from JSON. All three keys are required, so a
 * missing one throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterInfo extends AbstractResource.AbstractSubResource {
	
	public final String twitter_username;
	public final String twitter_handle;
	public final long twitter_id;
	
    public TwitterInfo(final JSONObject json) throws JSONException {
    	this.twitter_username = json.getString("twitter_username");
    	this.twitter_handle = json.getString("twitter_handle");
    	this.twitter_id = json.getLong("twitter_id");
    }
	

}
