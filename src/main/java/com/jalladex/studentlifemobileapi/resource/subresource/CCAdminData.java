/*
 * Parses admin data from JSON: an optional admin id and a badge flag.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import org.json.JSONObject;

public class CCAdminData extends AbstractResource.AbstractSubResource
{

	/**
	 * Declared nullable, so callers must check it before unboxing.
	 */
	@Nullable
	public final Long admin_id;
	public final boolean show_badge;


	public CCAdminData(final JSONObject jObj)
	{
		super(jObj);
		this.admin_id = CommonUtils.getLong(jObj, "admin_id");
		// A missing show_badge key yields false.
		this.show_badge = CommonUtils.getBooleanOrDefault(jObj, "show_badge", Boolean.FALSE);
	}

}
