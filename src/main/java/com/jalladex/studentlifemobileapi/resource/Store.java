/*
 * Maps a store record from JSON, or from explicit values, into fields whose required keys are read
 * with the strict org.json getters, which throw JSONException when a key is absent. Most contact
 * and location strings are optional and read through helpers. The service flag is derived from the
 * category, and isDealsStore combines that flag with two excluded categories to classify a store.
 * The three location getters return the parsed address, location and room strings to the
 * location-aware base type.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.TwitterInfo;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class Store extends AbstractResourceWithLocation{
	
	public static final long CATEGORY_ID_CAMPUS_CLUB = 0;
	public static final long CATEGORY_ID_ATHLETICS = 16;
	public static final long CATEGORY_ID_SERVICE = 19;
	
	public final long id;
	/**
	 * Not final, unlike the other fields; the JSON constructor sets it to whether category_id
	 * equals CATEGORY_ID_SERVICE, but it can be changed afterwards.
	 */
	public boolean isService;
	public final String name;
	public final long category_id;
	public final double latitude;
	public final double longitude;
	public final String logo_url;
	public final long group_id;
	public final boolean has_event_attendance_log;
	@Nullable public final String description;
	@NonNull public final List<MetadataInformation> metadata;
	@Nullable public final String room_info;
	@Nullable public final String location;
	@Nullable public final String address;
	@Nullable public final String phone;
	@Nullable public final String website;
	@Nullable public final String email;
	public final TwitterInfo twitter_info;
	
	public Store(String jsonStr){
		this(new JSONObject(jsonStr));
	}
	
	public Store(JSONObject jsonObj){
		super(jsonObj); 
		
		id = jsonObj.getLong("id");
		name = jsonObj.getString("name"); 
		category_id = jsonObj.getLong("category_id");
		isService = (category_id == CATEGORY_ID_SERVICE);
		latitude = jsonObj.getDouble("latitude"); 
		longitude = jsonObj.getDouble("longitude"); 
		logo_url = jsonObj.getString("logo_url"); 
		// A missing group_id is passed to the helper with -1 as its default, while the value-based
		// constructor stores 0 instead.
		group_id = CommonUtils.getLongOrDefault(jsonObj, "group_id", -1L);
		has_event_attendance_log = CommonUtils.getBooleanOrDefault(jsonObj, "has_event_attendance_log", Boolean.FALSE);
		description = CommonUtils.getString(jsonObj, "description"); 
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, jsonObj, "metadata");
		room_info = CommonUtils.getString(jsonObj, "room_info");
		location = CommonUtils.getString(jsonObj, "location");
		address = CommonUtils.getString(jsonObj, "address");
		phone = CommonUtils.getString(jsonObj, "phone");
		website = CommonUtils.getString(jsonObj, "website"); 
		email = CommonUtils.getString(jsonObj, "email"); 
		
		// twitter_info is optional: it is parsed only when the key exists, otherwise the field is
		// left null.
		if(jsonObj.has("twitter_info")){
			final JSONObject twitterInfoJsonObj = jsonObj.getJSONObject("twitter_info");
			twitter_info = new TwitterInfo(twitterInfoJsonObj);
			
		}else{
			twitter_info = null;
		}
	}
	
	/**
	 * Builds a store without JSON: category_id and group_id are fixed at 0, metadata is an empty
	 * list and twitter_info is null; latitude and longitude are unboxed, so passing null for
	 * either throws NullPointerException.
	 */
	public Store(long id, boolean isService, String name, @Nullable String description, String logo_url, boolean has_event_attendance_log, Double latitude, Double longitude, @Nullable String location, @Nullable String room_info, @Nullable String address, @Nullable String phone, @Nullable String website, @Nullable String email) { 
		this.id = id;
		this.isService = isService;
		this.name = name;
		this.category_id = 0;
		this.latitude = latitude;
		this.longitude = longitude;
		this.logo_url = logo_url;
		this.group_id = 0;
		this.has_event_attendance_log = has_event_attendance_log;
		this.description = description;
		this.metadata = new ArrayList<>();
		this.room_info = room_info;
		this.location = location;
		this.address = address;
		this.phone = phone;
		this.website = website;
		this.email = email;
		this.twitter_info = null;
	}
	
	/**
	 * True only for a non-null store that is not flagged as a service and whose category is
	 * neither campus club nor athletics; category 5 with isService false gives true, category 16
	 * gives false, and a store from the value-based constructor gives false because its
	 * category_id is 0.
	 */
	public static boolean isDealsStore(@Nullable final Store store){
		if(store == null) return false;
		return !store.isService && store.category_id != CATEGORY_ID_CAMPUS_CLUB && store.category_id != CATEGORY_ID_ATHLETICS;
	}
	
	@Override
	@Nullable
	public String getAddress() {
		return address;
	}
	
	@Override
	@Nullable
	public String getLocation() {
		return location;
	}
	
	@Override
	@Nullable
	public String getRoom() {
		return room_info;
	}
}
