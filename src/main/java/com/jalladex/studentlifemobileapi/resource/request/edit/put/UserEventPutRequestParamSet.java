/*
 * Holds the parameters for updating a UserEvent. The event id is the single path parameter, and
 * twenty-eight edit parameters are exposed as public final fields. The constructor sets the path
 * value and builds each edit parameter with a name matching its field, leaving every edit value
 * unset for the caller. The base class AbstractPutRequestParamSet collects the id through
 * fillListWithRequestPathParams. It collects the edit parameters through
 * fillListWithRequestEditParams, in the same order they are declared and constructed. The edit
 * parameters mix integer, long, double, string and array types.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class UserEventPutRequestParamSet extends AbstractPutRequestParamSet<UserEvent> {

  /**
   * Initialised at declaration rather than in the constructor, so setValue can be called on it as
   * the constructor's first step.
   */
  public final HTTPRequestPathLongParam         id                           = new HTTPRequestPathLongParam();

  /**
   * bulk_update_type and bulk_update_cal_id are ordinary edit parameters like the rest; nothing in
   * this class ties them to each other or to id.
   */
  public final HTTPRequestEditIntegerParam      bulk_update_type;
  public final HTTPRequestEditLongParam         bulk_update_cal_id;
  public final HTTPRequestEditStringParam       title;
  /**
   * start, end and alert_time are longs, and latitude and longitude below are doubles; this class
   * checks no range or ordering among them, such as start not after end.
   */
  public final HTTPRequestEditLongParam         start;
  public final HTTPRequestEditLongParam         end;
  public final HTTPRequestEditStringParam       description;
  public final HTTPRequestEditStringParam       image_url;
  public final HTTPRequestEditStringParam       location;
  public final HTTPRequestEditDoubleParam       latitude;
  public final HTTPRequestEditDoubleParam       longitude;
  public final HTTPRequestEditLongParam         alert_time;
  public final HTTPRequestEditIntegerParam      status;
  public final HTTPRequestEditIntegerParam      type;
  public final HTTPRequestEditLongParam         extra_id;
  public final HTTPRequestEditLongParam         ref_id;
  public final HTTPRequestEditStringParam       extra_str;
  public final HTTPRequestEditIntegerParam      extra_status;
  public final HTTPRequestEditIntegerParam      rank;
  /**
   * rank is a single integer, while rank_reorder is an array parameter that carries a whole
   * sequence under one name.
   */
  public final HTTPRequestEditArrayParam        rank_reorder;
  public final HTTPRequestEditIntegerParam      is_recurring;
  public final HTTPRequestEditIntegerParam      is_all_day;
  /**
   * The three times_to_* fields are separate array parameters, so a caller can fill any
   * combination of add, remove and replace lists in one request.
   */
  public final HTTPRequestEditArrayParam        times_to_add;
  public final HTTPRequestEditArrayParam        times_to_remove;
  public final HTTPRequestEditArrayParam        times_to_replace;
  public final HTTPRequestEditIntegerParam      user_rating_percent;
  public final HTTPRequestEditStringParam       user_feedback_text;
  public final HTTPRequestEditIntegerParam      attend_verification_method;
  public final HTTPRequestEditStringParam       attend_verification_data;

  public UserEventPutRequestParamSet() {
    // Delegates with a null id, so the single path parameter carries a null value; the base class
    // decides what that means.
    this(null);
  }

  public UserEventPutRequestParamSet(@Nullable Long userEventID) {
    // The id, possibly null, is the only value set here; all twenty-eight edit parameters are
    // created without values.
    id.setValue(userEventID);
    // The blank final fields must each be assigned exactly once in this constructor, or it will
    // not compile.
    bulk_update_type = new HTTPRequestEditIntegerParam("bulk_update_type");
    bulk_update_cal_id = new HTTPRequestEditLongParam("bulk_update_cal_id");
    title = new HTTPRequestEditStringParam("title");
    start = new HTTPRequestEditLongParam("start");
    end = new HTTPRequestEditLongParam("end");
    description = new HTTPRequestEditStringParam("description");
    image_url = new HTTPRequestEditStringParam("image_url");
    location = new HTTPRequestEditStringParam("location");
    latitude = new HTTPRequestEditDoubleParam("latitude");
    longitude = new HTTPRequestEditDoubleParam("longitude");
    alert_time = new HTTPRequestEditLongParam("alert_time");
    status = new HTTPRequestEditIntegerParam("status");
    type = new HTTPRequestEditIntegerParam("type");
    extra_id = new HTTPRequestEditLongParam("extra_id");
    ref_id = new HTTPRequestEditLongParam("ref_id");
    extra_str = new HTTPRequestEditStringParam("extra_str");
    extra_status = new HTTPRequestEditIntegerParam("extra_status");
    rank = new HTTPRequestEditIntegerParam("rank");
    rank_reorder = new HTTPRequestEditArrayParam("rank_reorder");
    is_recurring = new HTTPRequestEditIntegerParam("is_recurring");
    is_all_day = new HTTPRequestEditIntegerParam("is_all_day");
    times_to_add = new HTTPRequestEditArrayParam("times_to_add");
    times_to_remove = new HTTPRequestEditArrayParam("times_to_remove");
    times_to_replace = new HTTPRequestEditArrayParam("times_to_replace");
    user_rating_percent = new HTTPRequestEditIntegerParam("user_rating_percent");
    user_feedback_text = new HTTPRequestEditStringParam("user_feedback_text");
    attend_verification_method = new HTTPRequestEditIntegerParam("attend_verification_method");
    attend_verification_data = new HTTPRequestEditStringParam("attend_verification_data");
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamsList) {
    // Only id goes into the path list; a UserEvent id of 15 gives a one-element list holding 15.
    requestPathParamsList.add(id);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    // Adds all twenty-eight edit parameters in declaration order. A field declared and built above
    // but left out here is never seen by the base class.
    requestEditParamsList.add(bulk_update_type);
    requestEditParamsList.add(bulk_update_cal_id);
    requestEditParamsList.add(title);
    requestEditParamsList.add(start);
    requestEditParamsList.add(end);
    requestEditParamsList.add(description);
    requestEditParamsList.add(image_url);
    requestEditParamsList.add(location);
    requestEditParamsList.add(latitude);
    requestEditParamsList.add(longitude);
    requestEditParamsList.add(alert_time);
    requestEditParamsList.add(status);
    requestEditParamsList.add(type);
    requestEditParamsList.add(extra_id);
    requestEditParamsList.add(ref_id);
    requestEditParamsList.add(extra_str);
    requestEditParamsList.add(extra_status);
    requestEditParamsList.add(rank);
    requestEditParamsList.add(rank_reorder);
    requestEditParamsList.add(is_recurring);
    requestEditParamsList.add(is_all_day);
    requestEditParamsList.add(times_to_add);
    requestEditParamsList.add(times_to_remove);
    requestEditParamsList.add(times_to_replace);
    requestEditParamsList.add(user_rating_percent);
    requestEditParamsList.add(user_feedback_text);
    requestEditParamsList.add(attend_verification_method);
    requestEditParamsList.add(attend_verification_data);
  }
}
