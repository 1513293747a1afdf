/*
 * Parses a point's tour content: a rank, counts of video, image and text entries, a proximity
 * setting kept as text, an optional description and the lists of video, image-pair and text data.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.tuple.Pair;
import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public final class CampusTourData extends AbstractResource.AbstractSubResource
{

	public final int rank;
	public final int vid_count;
	public final int img_count;
	public final int txt_count;
	public final String verify_proximity;
	@Nullable
	public final String description;
	public final List<String> vid_data;
	public final List<Pair<String, String>> img_data;
	public final List<String> txt_data;


	public CampusTourData(final JSONObject jObj)
	{
		super(jObj);
		this.rank = jObj.getInt("rank");
		// The counts are read separately from the lists and are never checked against their sizes.
		this.vid_count = jObj.getInt("vid_count");
		this.img_count = jObj.getInt("img_count");
		this.txt_count = jObj.getInt("txt_count");
		this.verify_proximity = jObj.getString("verify_proximity");
		// Read through CommonUtils.getString and declared nullable, unlike the required fields
		// above.
		this.description = CommonUtils.getString(jObj, "description");
		this.vid_data = CommonUtils.getStringList(jObj, "vid_data");
		this.img_data = CommonUtils.getStringPairs(jObj, "img_data");
		this.txt_data = CommonUtils.getStringList(jObj, "txt_data");
	}

}
