/*
 * Registers a push registration id with the server, optionally scoped to a school. The constructor
 * sets the registration id and school id. The activation, dev-phone, OS-version and device-model
 * parameters are created empty for the caller to fill. It also sets the inherited nsRequest flag
 * from whether a school id was given. All six parameters are listed, in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class FCMRegistrationIDPostRequestParamSet extends AbstractPostRequestParamSet<FCMRegistrationID> {

	public final HTTPRequestEditStringParam registration_id = new HTTPRequestEditStringParam("registration_id");
	public final HTTPRequestEditLongParam school_id;
	public final HTTPRequestEditIntegerParam is_activated;
	public final HTTPRequestEditIntegerParam is_dev_phone;

	public final HTTPRequestEditStringParam os_ver;
	public final HTTPRequestEditStringParam device_model;

	public FCMRegistrationIDPostRequestParamSet(@Nullable Long school_id, String registration_id) {
		this.registration_id.setValue(registration_id);
		this.school_id = new HTTPRequestEditLongParam("school_id");
		// The school id may be null. The parameter still goes into the edit list, holding a null
		// value.
		this.school_id.setValue(school_id);

		is_activated = new HTTPRequestEditIntegerParam("is_activated");
		is_dev_phone = new HTTPRequestEditIntegerParam("is_dev_phone");

		os_ver = new HTTPRequestEditStringParam("os_ver");
		device_model = new HTTPRequestEditStringParam("device_model");

		// The inherited nsRequest flag is true exactly when a school id was supplied. For example,
		// passing null and a token gives false, while passing 12L gives true.
		nsRequest = school_id != null;
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// This method does not call super, so only these six parameters are contributed.
		list.add(registration_id);
		list.add(school_id);
		list.add(is_activated);
		list.add(is_dev_phone);
		list.add(os_ver);
		list.add(device_model);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// No code needed
	}

}
