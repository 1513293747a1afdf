/*
 * Declares the parameter set shared by GET requests for channel-post resources: two path params
 * and six query-string params. The two fill hooks append these after whatever the inherited
 * AbstractGetRequestParamSet hooks add. Callers set values through the public fields.
 * use_rich_text is private and set to true at construction, so a caller has no handle to change
 * it. The class is package-private, so only types in this package can extend it.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

abstract class AbstractChannelPostGetRequestParamSet<T extends AbstractChannelPost> extends AbstractGetRequestParamSet<T> {
	
	// path param
	public final HTTPRequestPathIntegerRangeParam 	start_end 			= new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestPathLongParam 			channel_post_id 	= new HTTPRequestPathLongParam();
	
	// query string param
	public final HTTPRequestQueryStringLongParam 					channel_id 		= new HTTPRequestQueryStringLongParam("channel_id");
	public final HTTPRequestQueryStringLongParam 					parent_post_id 	= new HTTPRequestQueryStringLongParam("parent_post_id");
	public final HTTPRequestQueryStringIntegerParam 				as_member_type 	= new HTTPRequestQueryStringIntegerParam("as_member_type");
	public final HTTPRequestQueryStringLongParam 					as_member_id 	= new HTTPRequestQueryStringLongParam("as_member_id");
	public final HTTPRequestQueryStringStringParam 					search_str		= new HTTPRequestQueryStringStringParam("search_str");
	/**
	 * Private, unlike the other params, so its value stays as the constructor leaves it for every
	 * instance.
	 */
	private final HTTPRequestQueryStringBooleanParam				use_rich_text	= new HTTPRequestQueryStringBooleanParam("use_rich_text");
	
	
	public AbstractChannelPostGetRequestParamSet() {
		// Turns rich text on by default. Subclasses inherit this value because Java runs this
		// constructor before their own constructor body.
		use_rich_text.setValue(true);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamList) {
		// Super runs first, so the base class's path params sit ahead of start_end and
		// channel_post_id in the list.
		super.fillListWithRequestPathParams(requestPathParamList);

		requestPathParamList.add(start_end);
		requestPathParamList.add(channel_post_id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> requestQueryStringParamList) {
		// Same ordering rule: inherited query-string params come first, then these six in
		// declaration order, with use_rich_text last.
		super.fillListWithRequestQueryStringParams(requestQueryStringParamList);

		requestQueryStringParamList.add(channel_id);
		requestQueryStringParamList.add(parent_post_id);
		requestQueryStringParamList.add(as_member_type);
		requestQueryStringParamList.add(as_member_id);
		requestQueryStringParamList.add(search_str);
		requestQueryStringParamList.add(use_rich_text);
	}
}
