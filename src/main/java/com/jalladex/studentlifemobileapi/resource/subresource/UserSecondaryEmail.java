/*
 * Parses a secondary email entry: the owning user id, the address and an integer status code.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSecondaryEmail extends AbstractResource.AbstractSubResource {
	
	public final long user_id;
	public final String secondary_email;
	public final int status;
	
    public UserSecondaryEmail(final JSONObject json) throws JSONException {
    	this.user_id = json.getLong("user_id");
    	this.secondary_email = json.getString("secondary_email");
    	this.status = json.getInt("status");
    }
	

}
