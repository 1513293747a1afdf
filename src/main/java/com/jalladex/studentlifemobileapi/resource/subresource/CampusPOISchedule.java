/*
 * Parses one day's schedule: the day number plus its items, built through the resource factory.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CampusPOISchedule extends AbstractResource.AbstractSubResource
{

	public final int day;
	@NonNull
	public final List<CampusPOIScheduleItem> items;


	public CampusPOISchedule(final JSONObject jObj)
	{
		this.day = jObj.getInt("day");
		// A missing items key gives an empty list rather than null, keeping the @NonNull contract
		// on items.
		if (jObj.has("items"))
		{
			this.items = ResourceFactory.createResourcesListFromJSON(CampusPOIScheduleItem.class, jObj.getJSONArray("items"));
		}
		else
		{
			this.items = new ArrayList<>();
		}

	}
}
