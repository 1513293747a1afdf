/*
 * Parses a gradient as a list of color strings and an integer angle.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class ColorGradientData extends AbstractResource.AbstractSubResource
{

	@NonNull
	public final List<String> colors;
	public final int angle;

	public ColorGradientData(final JSONObject jObj)
	{
		this.colors = CommonUtils.getStringList(jObj, "colors");
		// angle is required; getInt throws when it is missing.
		this.angle = jObj.getInt("angle");
	}

}
