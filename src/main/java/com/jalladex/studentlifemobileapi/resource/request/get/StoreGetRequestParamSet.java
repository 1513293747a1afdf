/*
 * Builds the parameters of a Store GET. A store id and a start_end range go in the path, and seven
 * query parameters cover category, school, search text, coordinates, user and post_as. The
 * constructor fixes the school id, builds five of the query parameters, and sets nsRequest from
 * whether a school id was given. The fill methods append path and query parameters in declaration
 * order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class StoreGetRequestParamSet extends AbstractGetRequestParamSet<Store> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathLongParam store_id = new HTTPRequestPathLongParam();
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringLongParam category_id = new HTTPRequestQueryStringLongParam("category_id");
  /**
   * This field is private and set only by the constructor, while the other query parameters are
   * public for callers to fill in.
   */
  private final HTTPRequestQueryStringLongParam school_id = new HTTPRequestQueryStringLongParam("school_id");
  public final HTTPRequestQueryStringStringParam search_str;
  /**
   * latitude and longitude are separate parameters, and nothing here requires them to be set
   * together.
   */
  public final HTTPRequestQueryStringDoubleParam latitude;
  public final HTTPRequestQueryStringDoubleParam longitude;
  public final HTTPRequestQueryStringLongParam user_id;
  public final HTTPRequestQueryStringIntegerParam post_as;

  public StoreGetRequestParamSet(Long school_id) {
    // The this prefix is needed because the constructor argument shadows the field. A null id is
    // stored unchanged.
    this.school_id.setValue(school_id);
    this.search_str = new HTTPRequestQueryStringStringParam("search_str");
    this.latitude = new HTTPRequestQueryStringDoubleParam("latitude");
    this.longitude = new HTTPRequestQueryStringDoubleParam("longitude");
    this.user_id = new HTTPRequestQueryStringLongParam("user_id");
    this.post_as = new HTTPRequestQueryStringIntegerParam("post_as");
    // Reads the argument, not the stored parameter. For example, new StoreGetRequestParamSet(5L)
    // gives true, and null gives false.
    this.nsRequest = school_id != null;
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    // store_id goes first and start_end second in the path list.
    list.add(store_id);
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // All seven are appended in declaration order, including school_id when it is null.
    list.add(category_id);
    list.add(school_id);
    list.add(search_str);
    list.add(latitude);
    list.add(longitude);
    list.add(user_id);
    list.add(post_as);
  }
}
