/*
 * Parses three parallel lists of curriculum entries (departments, majors and minors), each built
 * from SubCurriculum elements.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCurriculumExtraInfo extends AbstractResource.AbstractSubResource {
	
	@NonNull public final List<SubCurriculum> departments;
	@NonNull public final List<SubCurriculum> majors;
	@NonNull public final List<SubCurriculum> minors;
	
    public UserCurriculumExtraInfo(final JSONObject json) throws JSONException {
    	
    	// Each list is created by ResourceFactory from its own key, so the three lists are parsed
    	// independently in the same way.
    	this.departments = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "departments");
    	this.majors = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "majors");
    	this.minors = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "minors");
    }
	

}
