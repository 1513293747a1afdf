/*
 * Holds the parameters for a StoreAnnouncement GET. The school id is fixed through the
 * constructor, and nsRequest depends on whether one was given. The announcement id and the
 * start_end range go in the path and remain public for callers to set. school_id is the only query
 * parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class StoreAnnouncementGetRequestParamSet extends AbstractGetRequestParamSet<StoreAnnouncement> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathLongParam announcement_id = new HTTPRequestPathLongParam();
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringLongParam school_id = new HTTPRequestQueryStringLongParam("school_id");

  /**
   * A null school_id is allowed and is stored as given.
   */
  public StoreAnnouncementGetRequestParamSet(Long school_id) {
    this.school_id.setValue(school_id);
    // Derived from the argument: passing 3L gives true, and passing null gives false.
    this.nsRequest = school_id != null;
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    list.add(announcement_id);
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // school_id is the only query parameter, and it is added even when it holds null.
    list.add(school_id);
  }
}
