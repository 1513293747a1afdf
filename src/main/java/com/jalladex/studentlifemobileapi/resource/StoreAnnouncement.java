/*
 * Parses a store announcement from JSON into immutable fields, reading most keys strictly so a
 * missing one throws JSONException, while store_name is given an empty-string default and metadata
 * and data_obj are built through ResourceFactory.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class StoreAnnouncement extends AbstractResource{
	
	public static final int PRIORITY_EMERGENCY = 0;
	public static final int PRIORITY_URGENT = 1; 
	public static final int PRIORITY_REGULAR = 2; // regular message
	
	public final long id;
	public final long store_id;
	@NonNull public final String store_name;
	public final String store_logo_url;
	public final String subject;
	public final String message;
	@NonNull public final List<MetadataInformation> metadata;
	public final long sent_time;
	/**
	 * Raw integer from the JSON, meant to be compared against the PRIORITY_ constants; the value
	 * is not checked against them here.
	 */
	public final int priority;
	@Nullable public final CampusLink data_obj;
	
	public StoreAnnouncement(String jsonStr){
		this(new JSONObject(jsonStr));
	}

	public StoreAnnouncement(JSONObject jsonObj){
		super(jsonObj); 
		
		id = jsonObj.getLong("id");
		store_id = jsonObj.getLong("store_id");
		store_name = CommonUtils.getStringOrDefault(jsonObj, "store_name", "");
		store_logo_url = jsonObj.getString("store_logo_url");
		subject = jsonObj.getString("subject");
		message = jsonObj.getString("message");
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, jsonObj, "metadata");
		sent_time = jsonObj.getLong("sent_time"); 
		priority = jsonObj.getInt("priority"); 
		// The linked object is optional and annotated nullable, so callers must check data_obj
		// before use.
		data_obj = ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObj, "data_obj");  
	}
}
