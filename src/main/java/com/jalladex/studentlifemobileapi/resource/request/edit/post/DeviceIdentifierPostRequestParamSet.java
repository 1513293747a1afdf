/*
 * POST that registers a device with its OS version and model. Callers set the two public params
 * before sending, and authentication is by token.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Registers this device; sent before any login, so it uses the API key.
 */
public class DeviceIdentifierPostRequestParamSet extends AbstractPostRequestParamSet<DeviceIdentifier> {

	public final HTTPRequestEditStringParam os_ver = new HTTPRequestEditStringParam("os_ver");
	public final HTTPRequestEditStringParam device_model = new HTTPRequestEditStringParam("device_model");

	/**
	 * Returns TOKEN whatever a parent class returns.
	 */
	@Override
	public RequiredAuthenticationType getAuthenticationType() {
		return RequiredAuthenticationType.TOKEN;
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// super runs first, so params a parent class adds come before these two.
		super.fillListWithRequestEditParams(list);
		list.add(os_ver);
		list.add(device_model);
	}
}
