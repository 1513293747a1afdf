package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class UserCalendarPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<UserCalendar> {

  /**
   * Holds seven edit parameters for updating a UserCalendar that AbstractPutByIntIdRequestParamSet
   * addresses by id. They are name, description, a long active_from/active_until pair, an integer
   * status, a string color, and an integer subscribe. Every parameter is built at declaration
   * without a value. fillListWithRequestEditParams gives all of them to the base class in
   * declaration order, and path handling stays with the base class.
   */
  public final HTTPRequestEditStringParam  name                 = new HTTPRequestEditStringParam("name");
  public final HTTPRequestEditStringParam  description          = new HTTPRequestEditStringParam("description");
  /**
   * active_from and active_until are separate long parameters; nothing here checks that the first
   * is not after the second.
   */
  public final HTTPRequestEditLongParam    active_from          = new HTTPRequestEditLongParam("active_from");
  public final HTTPRequestEditLongParam    active_until         = new HTTPRequestEditLongParam("active_until");
  public final HTTPRequestEditIntegerParam status               = new HTTPRequestEditIntegerParam("status");
  public final HTTPRequestEditStringParam  color                = new HTTPRequestEditStringParam("color");
  public final HTTPRequestEditIntegerParam subscribe            = new HTTPRequestEditIntegerParam("subscribe");

  public UserCalendarPutRequestParamSet(long calendarId) {
    // The calendar id is passed straight to the base constructor, which runs before these field
    // initialisers.
    super(calendarId);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    // Adds all seven parameters; a field not added here is never passed to the base class.
    requestEditParamsList.add(name);
    requestEditParamsList.add(description);
    requestEditParamsList.add(active_from);
    requestEditParamsList.add(active_until);
    requestEditParamsList.add(status);
    requestEditParamsList.add(color);
    requestEditParamsList.add(subscribe);
  }
}
