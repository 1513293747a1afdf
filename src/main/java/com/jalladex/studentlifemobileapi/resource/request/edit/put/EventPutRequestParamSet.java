/*
 * Collects the parameters for an update request on an Event: one path parameter holding the event
 * id, and ten edit parameters that callers fill through the public final fields. The base class
 * AbstractPutRequestParamSet gets them through two fill callbacks. fillListWithRequestPathParams
 * contributes only the id. fillListWithRequestEditParams contributes every edit parameter, in the
 * order they are declared. Each edit parameter is built with a string that mirrors its field name.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class EventPutRequestParamSet extends AbstractPutRequestParamSet<Event> {

  /**
   * Initialised at declaration, so the constructor can call setValue on it at once; the edit
   * parameters are blank finals and get their objects in the constructor body instead.
   */
  public final HTTPRequestPathLongParam         id                           = new HTTPRequestPathLongParam();

  public final HTTPRequestEditIntegerParam      attend;
  public final HTTPRequestEditIntegerParam      checkin;
  public final HTTPRequestEditDoubleParam       latitude;
  public final HTTPRequestEditDoubleParam       longitude;
  public final HTTPRequestEditIntegerParam      like;
  public final HTTPRequestEditIntegerParam      fb_share;
  public final HTTPRequestEditIntegerParam      user_rating_percent;
  public final HTTPRequestEditStringParam       user_feedback_text;
  public final HTTPRequestEditIntegerParam      attend_verification_method;
  public final HTTPRequestEditStringParam       attend_verification_data;

  public EventPutRequestParamSet() {
    // Delegates with a null id, so the path parameter's value is null; what a null path value
    // leads to is decided by the base class.
    this(null);
  }

  public EventPutRequestParamSet(@Nullable Long eventID) {
    // The given id, possibly null, is the only path value this set carries; no edit parameter gets
    // a value here, so every edit value stays unset until a caller sets it.
    id.setValue(eventID);
    attend = new HTTPRequestEditIntegerParam("attend");
    checkin = new HTTPRequestEditIntegerParam("checkin");
    latitude = new HTTPRequestEditDoubleParam("latitude");
    longitude = new HTTPRequestEditDoubleParam("longitude");
    like = new HTTPRequestEditIntegerParam("like");
    fb_share = new HTTPRequestEditIntegerParam("fb_share");
    user_rating_percent = new HTTPRequestEditIntegerParam("user_rating_percent");
    user_feedback_text = new HTTPRequestEditStringParam("user_feedback_text");
    attend_verification_method = new HTTPRequestEditIntegerParam("attend_verification_method");
    attend_verification_data = new HTTPRequestEditStringParam("attend_verification_data");
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamsList) {
    // Exactly one path parameter, so an id of 7 yields a one-element path list holding that value.
    requestPathParamsList.add(id);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    // A field missing from this list is never handed to the base class, so a new field needs both
    // a constructor assignment and an add here.
    requestEditParamsList.add(attend);
    requestEditParamsList.add(checkin);
    requestEditParamsList.add(latitude);
    requestEditParamsList.add(longitude);
    requestEditParamsList.add(like);
    requestEditParamsList.add(fb_share);
    requestEditParamsList.add(user_rating_percent);
    requestEditParamsList.add(user_feedback_text);
    requestEditParamsList.add(attend_verification_method);
    requestEditParamsList.add(attend_verification_data);
  }
}
