/*
 * Builds the fixed query for a GET of ObbeRixSync data. The constructor sets the integration-dev
 * flag and fills in both query values, so the object needs no further setup. It adds no path
 * parameters, and the query list receives check_course_sync_status and then academic_account_id.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ObbeRixSync;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class ObbeRixSyncGetRequestParamSet extends AbstractGetRequestParamSet<ObbeRixSync> {

  private final HTTPRequestQueryStringIntegerParam check_course_sync_status;
  private final HTTPRequestQueryStringLongParam academic_account_id;

  public ObbeRixSyncGetRequestParamSet(boolean integrationDevEnv, long academic_account_id) {
    setIntegrationDevEnv(integrationDevEnv);

    check_course_sync_status = new HTTPRequestQueryStringIntegerParam("check_course_sync_status");
    // Always 1. The field is private and assigned only here, so no caller can change or clear it.
    check_course_sync_status.setValue(1);

    this.academic_account_id = new HTTPRequestQueryStringLongParam("academic_account_id");
    // The value comes from a primitive long, so this parameter can never hold null.
    this.academic_account_id.setValue(academic_account_id);
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    list.add(check_course_sync_status);
    list.add(academic_account_id);
  }

}
