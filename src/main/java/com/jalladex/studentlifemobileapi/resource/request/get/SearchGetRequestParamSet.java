/*
 * Collects the parameters for a Search GET. The school id is fixed at construction and kept
 * private, while the range, search string, object-type filter and searchable-types flag are public
 * for callers to set. The constructor also derives nsRequest from whether a school id was given.
 * The fill methods hand over start_end as the only path parameter, then the four query parameters
 * in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SearchGetRequestParamSet extends AbstractGetRequestParamSet<Search> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  private final HTTPRequestQueryStringLongParam school_id = new HTTPRequestQueryStringLongParam("school_id");
  /**
   * This flag, search_str and obj_types are created in the constructor rather than at declaration,
   * but they start just as empty as start_end.
   */
  public final HTTPRequestQueryStringIntegerParam get_searchable_obj_types;
  public final HTTPRequestQueryStringStringParam search_str;
  public final HTTPRequestQueryStringStringParam obj_types;

  public SearchGetRequestParamSet(Long school_id) {
    // The this prefix is needed because the constructor argument shadows the field. A null id is
    // stored as given.
    this.school_id.setValue(school_id);
    this.get_searchable_obj_types = new HTTPRequestQueryStringIntegerParam("get_searchable_obj_types");
    this.search_str = new HTTPRequestQueryStringStringParam("search_str");
    this.obj_types = new HTTPRequestQueryStringStringParam("obj_types");
    // The flag is computed from the argument, not the stored parameter. new
    // SearchGetRequestParamSet(null) gives false, and new SearchGetRequestParamSet(7L) gives true.
    this.nsRequest = school_id != null;
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // school_id is appended even when it holds null. Because it is private, this list is the only
    // place it reaches outside the object.
    list.add(school_id);
    list.add(get_searchable_obj_types);
    list.add(search_str);
    list.add(obj_types);
  }
}
