/*
 * Parses one labelled value of a digital ID from JSON; both keys are required, and a missing one
 * makes getString throw.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

public class DigitalIdField extends AbstractResource.AbstractSubResource
{

	@NonNull
	public final String label;
	@NonNull
	public final String value;

	public DigitalIdField(final JSONObject jObj)
	{
		this.label = jObj.getString("label");
		this.value = jObj.getString("value");
	}
}
