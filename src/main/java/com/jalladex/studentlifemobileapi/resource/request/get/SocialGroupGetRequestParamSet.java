/*
 * Defines the parameters of a SocialGroup GET. A group id and a start_end range go in the path,
 * and five query filters follow: three long ids, a group type and a post-count flag. All are
 * public final fields created empty at declaration, so callers set only those they need. There is
 * no constructor, so nsRequest and the integration-dev flag keep their inherited values. The fill
 * methods append each kind of parameter in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class SocialGroupGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroup> {

  // ---------------------------- Path Params:
  public final HTTPRequestPathLongParam group_id = new HTTPRequestPathLongParam();
  public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

  // ---------------------------- QueryString Params:
  public final HTTPRequestQueryStringLongParam course_id = new HTTPRequestQueryStringLongParam("course_id");
  /**
   * course_id, store_id and calendar_id are independent filters, and nothing here stops more than
   * one from being set at once.
   */
  public final HTTPRequestQueryStringLongParam store_id = new HTTPRequestQueryStringLongParam("store_id");
  public final HTTPRequestQueryStringLongParam calendar_id = new HTTPRequestQueryStringLongParam("calendar_id");
  public final HTTPRequestQueryStringIntegerParam group_type = new HTTPRequestQueryStringIntegerParam("group_type");
  /**
   * An integer parameter like group_type. No range check is made on its value in this class.
   */
  public final HTTPRequestQueryStringIntegerParam with_user_post_count = new HTTPRequestQueryStringIntegerParam("with_user_post_count");

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    // The group id goes first and the range second, matching the order in which the fields are
    // declared.
    list.add(group_id);
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    // All five filters are appended regardless of whether a value was set.
    list.add(course_id);
    list.add(store_id);
    list.add(calendar_id);
    list.add(group_type);
    list.add(with_user_post_count);
  }
}
