/*
 * Parses a named, typed tile carrying a list of integers from JSON. name and type are required
 * keys.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialCalveVexTile extends AbstractResource.AbstractSubResource {
	
	public final String name;
	public final String type;
	public final List<Integer> extra_info;
	
    public SpecialCalveVexTile(final JSONObject json) throws JSONException {
    	this.name = json.getString("name");
    	this.type = json.getString("type");
    	// CommonUtils builds the integer list from the value under "extra_info".
    	this.extra_info = CommonUtils.getIntegerList(json, "extra_info");
    }
	

}
