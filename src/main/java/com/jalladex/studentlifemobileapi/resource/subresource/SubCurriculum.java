/*
 * Parses a curriculum entry with a required name and a list of concentration strings.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCurriculum extends AbstractResource.AbstractSubResource {
	
	@NonNull public final String name;
	@NonNull public final List<String> concentrations;
	
    public SubCurriculum(final JSONObject json) throws JSONException {
    	this.name = json.getString("name");
    	// CommonUtils builds the string list from the value under "concentrations".
    	this.concentrations = CommonUtils.getStringList(json, "concentrations");
    }
	

}
