/*
 * Holds the POST params that create an ObbeRix. It has three string body params, and the
 * constructor presets the integration identifier so callers only need to set the course and
 * program names.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Creates a course of the user's own.
 */
public class ObbeRixPostRequestParamSet extends AbstractPostRequestParamSet<ObbeRix> {

	public final HTTPRequestEditStringParam course_name = new HTTPRequestEditStringParam("course_name");
	public final HTTPRequestEditStringParam program_name = new HTTPRequestEditStringParam("program_name");
	public final HTTPRequestEditStringParam integration_identifier = new HTTPRequestEditStringParam("integration_identifier");

	/**
	 * The caller passes the default integration identifier here; it can still be replaced later
	 * through integration_identifier.setValue.
	 */
	public ObbeRixPostRequestParamSet(String defaultIntegrationIdentifier) {
		integration_identifier.setValue(defaultIntegrationIdentifier);
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// Calls super first so that any params the parent adds come before these three in the
		// list.
		super.fillListWithRequestEditParams(list);
		list.add(course_name);
		list.add(program_name);
		list.add(integration_identifier);
	}
}
