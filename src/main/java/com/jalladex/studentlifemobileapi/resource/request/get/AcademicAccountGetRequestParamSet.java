/*
 * Holds the parameters for an academic-account GET: account_id and a start_end range in the path,
 * and integration_data_id in the query string. The constructor passes the integration-dev-env flag
 * to the base before creating the three fields. The hooks later copy those fields into the lists
 * they are given.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class AcademicAccountGetRequestParamSet extends AbstractGetRequestParamSet<AcademicAccount> {

	// path param
	public final HTTPRequestPathLongParam 					account_id 				; 
	public final HTTPRequestPathIntegerRangeParam 			start_end				; 
	
	// query string param
	public final HTTPRequestQueryStringLongParam 			integration_data_id 	; 

	
	public AcademicAccountGetRequestParamSet(boolean integrationDevEnv) {
		setIntegrationDevEnv(integrationDevEnv);
		
		account_id 				= new HTTPRequestPathLongParam();
		start_end 				= new HTTPRequestPathIntegerRangeParam();
		integration_data_id 	= new HTTPRequestQueryStringLongParam("integration_data_id");
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {
		// Unlike the query-string hook, this does not call super, so the path list gets only these
		// two entries from this class.
		requestPathParamList.add(account_id);
		requestPathParamList.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		// Inherited query-string params go in first, with integration_data_id after them.
		super.fillListWithRequestQueryStringParams(requestQueryStringParamList);

		requestQueryStringParamList.add(integration_data_id);
	}
}
