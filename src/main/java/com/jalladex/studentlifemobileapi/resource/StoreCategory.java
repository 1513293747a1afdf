/*
 * Parses a store category from JSON; all four keys are read with strict org.json getters, so a
 * missing one throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class StoreCategory extends AbstractResource{
	
	public final long id;
	public final String name;
	public final String description;
	public final String image_url;
	
	public StoreCategory(String jsonStr){
		this(new JSONObject(jsonStr));
	}
	
	public StoreCategory(JSONObject jsonObj){
		super(jsonObj); 
		
		id = jsonObj.getLong("id");
		name = jsonObj.getString("name"); 
		description = jsonObj.getString("description");
		image_url = jsonObj.getString("image_url"); 
	}
}
