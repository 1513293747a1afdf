/*
 * Carries the parameters for a SocialGroupThread GET. A thread id and a start_end range go in the
 * path, and the owning group id, an order_by string and a search string go in the query. All five
 * are public final fields created empty at declaration. The constructor does nothing, and the fill
 * methods add the parameters in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SocialGroupThreadGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupThread> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathLongParam thread_id = new HTTPRequestPathLongParam();
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringLongParam group_id = new HTTPRequestQueryStringLongParam("group_id");
  /**
   * Both string parameters accept any text. No value checks are made in this class.
   */
  public final HTTPRequestQueryStringStringParam order_by = new HTTPRequestQueryStringStringParam("order_by");
  public final HTTPRequestQueryStringStringParam search_str = new HTTPRequestQueryStringStringParam("search_str");

  /**
   * Empty constructor: every parameter is already built at declaration, and nsRequest is left at
   * its inherited value.
   */
  public SocialGroupThreadGetRequestParamSet() {
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    // thread_id is added before start_end, so the path list holds the id first.
    list.add(thread_id);
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // group_id, order_by and search_str are appended in that order, set or not.
    list.add(group_id);
    list.add(order_by);
    list.add(search_str);
  }
}
