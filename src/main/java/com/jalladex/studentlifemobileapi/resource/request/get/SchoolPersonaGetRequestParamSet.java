/*
 * Holds the parameters for listing SchoolPersona records: start_end is the only path parameter and
 * school_id is the only query parameter. Both are public, so callers fill them in. The constructor
 * only sets nsRequest, and each fill method adds its one parameter to the list passed in.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class SchoolPersonaGetRequestParamSet extends AbstractGetRequestParamSet<SchoolPersona> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringLongParam school_id = new HTTPRequestQueryStringLongParam("school_id");

  public SchoolPersonaGetRequestParamSet() {
    // Always true here, whether or not school_id is ever given a value. The sets that take a
    // school id in their constructor tie this flag to that id instead.
    nsRequest = true;
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    list.add(school_id);
  }
}
