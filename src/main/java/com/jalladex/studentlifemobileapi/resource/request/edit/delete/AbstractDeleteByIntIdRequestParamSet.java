/*
 * Deletes a resource identified by one long id, which is sent as a path param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public abstract class AbstractDeleteByIntIdRequestParamSet<T extends AbstractResource> extends AbstractDeleteRequestParamSet<T> {
	
	public final HTTPRequestPathLongParam id;
	
	{
		id = new HTTPRequestPathLongParam();
	}
	
	public AbstractDeleteByIntIdRequestParamSet(final long intId) {
		// The initializer has already created id, so this only stores the value.
		id.setValue(intId);
	}
	
	
	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList) {
		// Adds only id, without calling super, so this id is the one path param this method lists.
		paramList.add(id);
	}
	
}
