/*
 * Lists the parameters for fetching SocialGroupComment data. A comment id and a start_end range go
 * in the path, and a thread id and an order_by string go in the query. All four are public final
 * fields built at declaration, so they stay empty until a caller sets them. No constructor is
 * declared, so nsRequest and the integration-dev flag keep their inherited values.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SocialGroupCommentGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupComment> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathLongParam comment_id = new HTTPRequestPathLongParam();
  /**
   * start_end is separate from comment_id, and nothing here stops a caller from setting both.
   */
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringLongParam thread_id = new HTTPRequestQueryStringLongParam("thread_id");
  public final HTTPRequestQueryStringStringParam order_by = new HTTPRequestQueryStringStringParam("order_by");

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    // comment_id is added before start_end, so the path list holds the id first.
    list.add(comment_id);
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // Both query parameters are appended whether or not they hold a value.
    list.add(thread_id);
    list.add(order_by);
  }
}
