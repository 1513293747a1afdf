/*
 * Holds the GET params for the user's favorites, with one optional integer query param.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET of the current user's favorites; all=1 includes every kind of favorite.
 */
public class UserFavoriteGetRequestParamSet extends AbstractGetRequestParamSet<UserFavorite> {

	/**
	 * If this stays unset, the param is not sent; setting it to 1 adds "&all=1" to the query
	 * string.
	 */
	public final HTTPRequestQueryStringIntegerParam all = new HTTPRequestQueryStringIntegerParam("all");

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> paramsList) {
		// Calls super first so the parent's query params, if any, come before this one.
		super.fillListWithRequestQueryStringParams(paramsList);
		paramsList.add(all);
	}
}
