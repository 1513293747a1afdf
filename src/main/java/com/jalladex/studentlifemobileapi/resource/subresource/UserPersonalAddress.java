/*
 * Parses a postal address with up to three street lines, region fields, a type code and an
 * active_until value. Every key is required.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPersonalAddress extends AbstractResource.AbstractSubResource {
	
	/**
	 * These constants give the codes that address_type can be compared against: 1 for primary and
	 * 0 for secondary.
	 */
	public static final int ADDRESS_TYPE_PRIMARY = 1;
	public static final int ADDRESS_TYPE_SECONDARY = 0;
	
	public final String address_1;
	public final String address_2;
	public final String address_3;
	public final String city;
	public final String province;
	public final String country;
	public final String postal_code;
	public final int address_type; //0 = secondary, 1 = primary
	/**
	 * Kept as a raw string, unlike the numeric epoch fields elsewhere in these resources.
	 */
	public final String active_until;
	
    public UserPersonalAddress(final JSONObject json) throws JSONException {
    	
    	this.address_1 = json.getString("address_1");
    	this.address_2 = json.getString("address_2");
    	this.address_3 = json.getString("address_3");
    	this.city = json.getString("city");
    	this.province = json.getString("province");
    	this.country = json.getString("country");
    	this.postal_code = json.getString("postal_code");
    	this.address_type = json.getInt("address_type");
    	this.active_until = json.getString("active_until");
    }
	

}
