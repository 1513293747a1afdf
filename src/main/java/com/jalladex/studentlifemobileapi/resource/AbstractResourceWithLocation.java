/*
 * Base for resources that have a location, a room and an address, and joins those three parts into
 * one display string.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public abstract class AbstractResourceWithLocation extends AbstractResource {
	
	AbstractResourceWithLocation() {
	}
	
	AbstractResourceWithLocation(JSONObject json) {
		super(json);
	}
	
	@Nullable
	public abstract String getLocation();
	
	@Nullable
	public abstract String getRoom();
	
	@Nullable
	public abstract String getAddress();
	
	/**
	 * Joins only the non-empty parts, putting " - " between location and room and a newline before
	 * the address. A null resource gives an empty string. Example: Hall A, 101 and 1 Main St give
	 * "Hall A - 101", a newline, then "1 Main St". A room alone gives just "101".
	 */
	public static String getLocationString(@Nullable AbstractResourceWithLocation resource) {
		if (resource == null) {
			return "";
		}
		
		StringBuilder buf = new StringBuilder();
		boolean isLocationEmpty = true;
		if (!CommonUtils.isEmpty(resource.getLocation())) {
			buf.append(resource.getLocation());
			isLocationEmpty = false;
		}
		if (!CommonUtils.isEmpty(resource.getRoom())) {
			if (!isLocationEmpty) {
				buf.append(" - ");
			}
			buf.append(resource.getRoom());
			isLocationEmpty = false;
		}
		if (!CommonUtils.isEmpty(resource.getAddress())) {
			if (!isLocationEmpty) {
				buf.append("\n");
			}
			buf.append(resource.getAddress());
		}
		return buf.toString();
	}
	
}
