/*
 * Builds the update request for an FCMRegistrationID, addressed by the registration id string as
 * its only path parameter, with school_id and is_activated as edit parameters. The constructor
 * sets the path value and school_id straight away, leaves is_activated for the caller, and derives
 * the inherited nsRequest flag from whether a school id was supplied.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;

import java.util.List;

public class FCMRegistrationIDPutRequestParamSet extends AbstractPutRequestParamSet<FCMRegistrationID> {

  public final HTTPRequestPathStringParam gcm_reg_id = new HTTPRequestPathStringParam();

  public final HTTPRequestEditLongParam   school_id;
  public final HTTPRequestEditIntegerParam is_activated;

  public FCMRegistrationIDPutRequestParamSet(@Nullable Long schoolID, String gcmRegistrationID) {
    // gcm_reg_id is initialised at declaration, so its value can be set before the blank final
    // edit fields below are assigned.
    gcm_reg_id.setValue(gcmRegistrationID);
    school_id = new HTTPRequestEditLongParam("school_id");
    school_id.setValue(schoolID);
    is_activated = new HTTPRequestEditIntegerParam("is_activated");
    
    // nsRequest is true exactly when schoolID is non-null: passing 42L gives true, passing null
    // gives false, and school_id holds the same value in both cases.
    nsRequest = schoolID != null;
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamsList) {
    requestPathParamsList.add(gcm_reg_id);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    requestEditParamsList.add(school_id);
    requestEditParamsList.add(is_activated);
  }
}
