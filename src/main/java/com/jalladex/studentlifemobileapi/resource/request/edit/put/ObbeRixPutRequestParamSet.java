/*
 * Holds the edit parameters for an ObbeRix update and extends AbstractPutByIntIdRequestParamSet.
 * The constructor passes the calendar id to that base class. This class overrides only the
 * edit-parameter callback, so any path parameters come from that base class. All six edit
 * parameters are built at declaration with no value, and two of them are array parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

public class ObbeRixPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<ObbeRix> {

  /**
   * Separate from the constructor's calendarId: that id goes only to the base constructor and is
   * never copied here, so a caller that wants calendar_id in the edit list must set it explicitly.
   */
  public final HTTPRequestEditLongParam   calendar_id             = new HTTPRequestEditLongParam("calendar_id");
  public final HTTPRequestEditArrayParam  times                   = new HTTPRequestEditArrayParam("times");
  public final HTTPRequestEditArrayParam  course_time_ids         = new HTTPRequestEditArrayParam("course_time_ids");
  public final HTTPRequestEditIntegerParam add_to_timetable       = new HTTPRequestEditIntegerParam("add_to_timetable");
  public final HTTPRequestEditIntegerParam remove_from_timetable  = new HTTPRequestEditIntegerParam("remove_from_timetable");
  public final HTTPRequestEditIntegerParam auto_leave_group       = new HTTPRequestEditIntegerParam("auto_leave_group");

  public ObbeRixPutRequestParamSet(long calendarId) {
    // The id reaches the base class before this class's field initialisers run, because Java runs
    // super first and then the declared initialisers.
    super(calendarId);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    // Hands over all six parameters in declaration order; one left out of here is not passed on to
    // the base class even if the caller sets it.
    requestEditParamsList.add(calendar_id);
    requestEditParamsList.add(times);
    requestEditParamsList.add(course_time_ids);
    requestEditParamsList.add(add_to_timetable);
    requestEditParamsList.add(remove_from_timetable);
    requestEditParamsList.add(auto_leave_group);
  }
}
