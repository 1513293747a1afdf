/*
 * Parses a named time slot with integer start and end times.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

public class CampusPOIScheduleItem extends AbstractResource.AbstractSubResource
{

	public final String   name;
	public final int      start_time;
	public final int      end_time;


	public CampusPOIScheduleItem(final JSONObject jObj)
	{
		this.name = jObj.getString("name");
		this.start_time = jObj.getInt("start_time");
		this.end_time = jObj.getInt("end_time");
	}

	/**
	 * True when start_time exceeds end_time, as with start 2200 and end 200; equal times count as
	 * not overnight.
	 */
	public boolean isOvernight()
	{
		return start_time > end_time;
	}
}
