/*
 * Parses an auto-response setting for a channel post: an active flag that defaults to false and an
 * optional campus link built by the resource factory from the campus_link_data key.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import org.json.JSONObject;

public class ChannelPostAutoResponseData extends AbstractResource.AbstractSubResource
{

	public final boolean is_active;
	@Nullable
	public final CampusLink campus_link_data;

	public ChannelPostAutoResponseData(final JSONObject jObj)
	{
		super(jObj);
		this.is_active = CommonUtils.getBooleanOrDefault(jObj, "is_active", Boolean.FALSE);
		// Declared nullable, so callers check it before use.
		this.campus_link_data = ResourceFactory.createResourceFromJSON(CampusLink.class, jObj, "campus_link_data");
	}

}
