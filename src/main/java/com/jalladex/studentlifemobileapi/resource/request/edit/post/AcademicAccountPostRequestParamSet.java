/*
 * Builds the POST parameters for linking an academic account: an integration data id, a username
 * and a password. The dev-environment flag is passed to the base class before the fields are
 * created. The request uses no path parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class AcademicAccountPostRequestParamSet extends AbstractPostRequestParamSet<AcademicAccount> {

	public final HTTPRequestEditLongParam integration_data_id;
	public final HTTPRequestEditStringParam account_username;
	public final HTTPRequestEditStringParam account_password;
	
	public AcademicAccountPostRequestParamSet(boolean integrationDevEnv) {
		// This flag is stored through the inherited setter. It is the only base-class setting this
		// constructor changes.
		setIntegrationDevEnv(integrationDevEnv);
		
		integration_data_id = new HTTPRequestEditLongParam("integration_data_id");
		account_username = new HTTPRequestEditStringParam("account_username");
		account_password = new HTTPRequestEditStringParam("account_password");
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// Unlike the channel and membership sets, this method does not call super. Only these
		// three parameters are contributed, in this order.
		list.add(integration_data_id);
		list.add(account_username);
		list.add(account_password);
	}
	
	/**
	 * The empty override means this request adds no path parameters.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// No code needed
	}

}
