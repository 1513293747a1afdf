package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.Nullable;

/**
 * Page of a paginated list ("&page=N"). When built from the URL of a next or previous page (taken
 * from a Link header), that URL replaces the whole request URL.
 */
public class HTTPRequestQueryStringPaginationParam extends AbstractHTTPRequestQueryStringParam<Integer>
{
	@Nullable private final String urlOfNextOrPrevPage;

	public HTTPRequestQueryStringPaginationParam()
	{
		this(null);
	}

	public HTTPRequestQueryStringPaginationParam(@Nullable final String urlOfNextOrPrevPage)
	{
		// The param name is always "page"; the override URL is kept apart from the page value.
		super("page");
		this.urlOfNextOrPrevPage = urlOfNextOrPrevPage;
	}

	/**
	 * Null for a param built without a URL; the page number is then sent as "&page=N".
	 */
	@Nullable
	public String getFullHttpURLOverride()
	{
		return urlOfNextOrPrevPage;
	}
}
