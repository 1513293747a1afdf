/*
 * Describes a GET for School resources with two path parameters and four query parameters. The
 * constructor creates all six empty and exposes them as public final fields, so a caller sets the
 * values it needs before the set is used. The fill methods copy the objects into the lists they
 * are handed, and getAuthenticationType asks for a token.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SchoolGetRequestParamSet extends AbstractGetRequestParamSet<School> {

  /**
   * The fields are final, so each parameter object stays fixed for the life of the set. Only the
   * value it holds changes, through calls such as setValue.
   */
  public final HTTPRequestPathLongParam school_id;
  public final HTTPRequestPathIntegerRangeParam start_end;
  public final HTTPRequestQueryStringStringParam name;
  public final HTTPRequestQueryStringIntegerParam has_email;
  public final HTTPRequestQueryStringDoubleParam latitude;
  public final HTTPRequestQueryStringDoubleParam longitude;

  public SchoolGetRequestParamSet(boolean integrationDevEnv) {
    setIntegrationDevEnv(integrationDevEnv);
    // Neither path parameter is given a name, while each query parameter below is built with its
    // own string name.
    school_id = new HTTPRequestPathLongParam();
    start_end = new HTTPRequestPathIntegerRangeParam();

    name = new HTTPRequestQueryStringStringParam("name");
    has_email = new HTTPRequestQueryStringIntegerParam("has_email");
    latitude = new HTTPRequestQueryStringDoubleParam("latitude");
    longitude = new HTTPRequestQueryStringDoubleParam("longitude");
  }

  /**
   * school_id is added before start_end, so the path list holds them in that order.
   */
  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    list.add(school_id);
    list.add(start_end);
  }

  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
    list.add(name);
    list.add(has_email);
    list.add(latitude);
    list.add(longitude);
  }

  /**
   * Overrides the inherited choice with TOKEN. No other set here overrides this method, so they
   * keep the base class's answer.
   */
  @Override
  public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
    return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
  }

}
