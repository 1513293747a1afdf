/*
 * Builds the parameters for Client requests, with the client id as the one path parameter and the
 * nsRequest flag chosen by the caller. The query-string fill method is not overridden, so that
 * list gets only what the inherited version adds.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class ClientGetRequestParamSet extends AbstractGetRequestParamSet<Client>
{
	public final HTTPRequestPathLongParam client_id = new HTTPRequestPathLongParam();


	public ClientGetRequestParamSet(final boolean isNSRequest)
	{
		this.nsRequest = isNSRequest;
	}


	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
	{
		paramList.add(this.client_id);
	}


}
