/*
 * Gathers the parameters for a SocialGroupSubComment GET. A sub-comment id and a start_end range
 * go in the path, and the parent comment id and an order_by string go in the query. Every
 * parameter is a public final field created empty at declaration, with no constructor. The fill
 * methods add the path pair and the query pair in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SocialGroupSubCommentGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupSubComment> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathLongParam sub_comment_id = new HTTPRequestPathLongParam();
  /**
   * This range sits beside sub_comment_id in the path list, and nothing here makes them exclusive.
   */
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringLongParam comment_id = new HTTPRequestQueryStringLongParam("comment_id");
  /**
   * order_by is free text. No check on its contents is made in this class.
   */
  public final HTTPRequestQueryStringStringParam order_by = new HTTPRequestQueryStringStringParam("order_by");

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    // sub_comment_id is added ahead of start_end.
    list.add(sub_comment_id);
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // The parent comment_id travels as a query value here, while sub_comment_id travels in the
    // path.
    list.add(comment_id);
    list.add(order_by);
  }
}
