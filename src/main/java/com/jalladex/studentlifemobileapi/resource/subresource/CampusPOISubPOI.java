/*
 * Parses a sub-point of interest from JSON, covering its names, type, floor plan position,
 * coordinates, images and a nested extra-info block, and exposes it through the ICampusPOI
 * interface. createListFromJSON builds one per element of a JSON array. Sub-POIs report no tour
 * data, and one whose plan offsets are both zero counts as a mere container.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CampusPOISubPOI extends AbstractResource.AbstractSubResource implements ICampusPOI
{
	/**
	 * poi_type values that this class names; other values have no constant here.
	 */
	public static final int POI_TYPE_BUS_STOP   = 2;
	public static final int POI_TYPE_MOVING_BUS = 3;


	public final long                          id;
	public final String                        name;
	public final String                        short_name;
	public final String                        category_name;
	public final int                           poi_type;
	public final String                        plan_img_url;
	public final List<String>                  img_urls;
	public final int                           floor_num;
	public final double                        plan_x_offset;
	public final double                        plan_y_offset;
	public final double                        latitude;
	public final double                        longitude;
	public final CampusPOISubPOIExtraInfo      extra_info;
	public final long                          last_updated_time;


	public CampusPOISubPOI(final JSONObject jObj)
	{
		super(jObj);
		this.id               = jObj.getLong("id");
		this.name             = jObj.getString("name");
		this.short_name       = jObj.getString("short_name");
		this.category_name    = jObj.getString("category_name");
		this.poi_type         = jObj.getInt("poi_type");
		this.plan_img_url     = jObj.getString("plan_img_url");
		this.img_urls         = CommonUtils.getStringList(jObj, "img_urls");
		this.floor_num        = jObj.getInt("floor_num");
		this.plan_x_offset    = jObj.getDouble("plan_x_offset");
		this.plan_y_offset    = jObj.getDouble("plan_y_offset");
		this.latitude         = jObj.getDouble("latitude");
		this.longitude        = jObj.getDouble("longitude");
		// extra_info is required: getJSONObject throws when the key is missing, failing the whole
		// parse.
		this.extra_info       = new CampusPOISubPOIExtraInfo(jObj.getJSONObject("extra_info"));
		this.last_updated_time= jObj.getLong("last_updated_time");
	}

	/**
	 * A malformed element throws out of the loop, so one bad entry aborts the whole list instead
	 * of being skipped.
	 */
	public static List<CampusPOISubPOI> createListFromJSON(final JSONArray jArray)
	{
		final List<CampusPOISubPOI> target = new ArrayList<>();
		for (int i = 0; i < jArray.length(); ++i)
		{
			final JSONObject jChild = jArray.getJSONObject(i);
			target.add(new CampusPOISubPOI(jChild));
		}
		return target;
	}

	@Override
	public long getId()
	{
		return this.id;
	}

	@Override
	public double getLatitude()
	{
		return this.latitude;
	}

	@Override
	public double getLongitude()
	{
		return this.longitude;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public String getShortName()
	{
		return this.short_name;
	}

	@Override
	public CampusTourData getTourData()
	{
		return null; //sub-POIs have no tour data
	}


	/**
	 * Both offsets must be exactly zero: offsets (0, 0) mark a container, while (0, 0.5) do not.
	 */
	public boolean isJustContainer()
	{
		return (plan_x_offset == 0 && plan_y_offset == 0);
	}

}
