/*
 * Carries the parameters for a UnifiedEvent GET. An event id and a start_end range go in the path,
 * and a single integer flag, verified_attended_only, goes in the query. All three are public final
 * fields created empty at declaration, with no constructor. The fill methods add the path pair in
 * declaration order and then the one query flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class UnifiedEventGetRequestParamSet extends AbstractGetRequestParamSet<UnifiedEvent> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathLongParam event_id = new HTTPRequestPathLongParam();
  /**
   * The range is held apart from event_id, and both may be set at once.
   */
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringIntegerParam verified_attended_only = new HTTPRequestQueryStringIntegerParam("verified_attended_only");

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    // event_id is added before start_end in the path list.
    list.add(event_id);
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // verified_attended_only is the only query parameter, and it is appended even when unset.
    list.add(verified_attended_only);
  }
}
