/*
 * Defines the parameters of a UnifiedAttendanceLog GET. A start_end range is the only path
 * parameter, and four public query parameters cover attendance type, a missing-feedback flag, a
 * search string and a parent id. All are created empty at declaration and there is no constructor.
 * When the query list is filled, the base class's contribution goes first, then this set's four
 * parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UnifiedAttendanceLogRequestParamSet extends AbstractGetRequestParamSet<UnifiedAttendanceLog> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringStringParam attendance_type = new HTTPRequestQueryStringStringParam("attendance_type");
  /**
   * missing_feedback_only is an integer parameter. Its allowed values are not checked in this
   * class.
   */
  public final HTTPRequestQueryStringIntegerParam missing_feedback_only = new HTTPRequestQueryStringIntegerParam("missing_feedback_only");
  public final HTTPRequestQueryStringStringParam search_str = new HTTPRequestQueryStringStringParam("search_str");
  /**
   * parent_id is independent of the other three filters and is appended last.
   */
  public final HTTPRequestQueryStringLongParam parent_id = new HTTPRequestQueryStringLongParam("parent_id");

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    // start_end is the only path parameter of this set.
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // No other set here calls the base method. Calling it first puts any query parameters the base
    // class adds ahead of the four below.
    super.fillListWithRequestQueryStringParams(list);

    list.add(attendance_type);
    list.add(missing_feedback_only);
    list.add(search_str);

    // parent_id is added after attendance_type, missing_feedback_only and search_str.
    list.add(parent_id);
  }

}
