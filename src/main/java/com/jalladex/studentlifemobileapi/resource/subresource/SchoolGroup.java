/*
 * Parses a school group and its nested list of schools from JSON, passing the same object to the
 * superclass constructor first. id, name and is_sandbox are required keys.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolGroup extends AbstractResource.AbstractSubResource {
    
	public final long id;
	public final String name;
	public final boolean is_sandbox;
	@NonNull public final List<SimpleSchool> schools;
	
    public SchoolGroup(final JSONObject json) throws JSONException {
    	super(json);
    	
    	this.id = json.getLong("id");
    	this.name = json.getString("name");
    	this.is_sandbox = json.getBoolean("is_sandbox");
    	// The list is built by handing the SimpleSchool class and the "schools" key to
    	// ResourceFactory, which creates each element.
    	this.schools = ResourceFactory.createResourcesListFromJSON(SimpleSchool.class, json, "schools");
    }
}
