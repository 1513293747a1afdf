/*
 * Holds the parameters for an update request on a User with no path parameters and four edit
 * parameters. Only academic_account_id gets a value in the constructor. The three password-related
 * string fields are public and start without values, so the caller fills them.
 * setIntegrationDevEnv receives the isDev flag before any field is built.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserIntegrationSyncPutRequestParamSet extends AbstractPutRequestParamSet<User> {

  /**
   * Private and given its value only in the constructor, so callers cannot change the account id
   * after construction.
   */
  private final HTTPRequestEditLongParam  academic_account_id;
  public final HTTPRequestEditStringParam password_ciphertext;
  public final HTTPRequestEditStringParam account_password;
  public final HTTPRequestEditStringParam temp_password;

  public UserIntegrationSyncPutRequestParamSet(boolean isDev, long academicAccountId) {
    // Runs first in the constructor, before any edit parameter exists, and passes on the isDev
    // flag unchanged.
    setIntegrationDevEnv(isDev);
    academic_account_id = new HTTPRequestEditLongParam("academic_account_id");
    // academicAccountId is a primitive long, so this value is never null.
    academic_account_id.setValue(academicAccountId);
    password_ciphertext = new HTTPRequestEditStringParam("password_ciphertext");
    account_password = new HTTPRequestEditStringParam("account_password");
    temp_password = new HTTPRequestEditStringParam("temp_password");
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamsList) {}

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    // The account id comes first and the three caller-filled string fields follow in declaration
    // order.
    requestEditParamsList.add(academic_account_id);
    requestEditParamsList.add(password_ciphertext);
    requestEditParamsList.add(account_password);
    requestEditParamsList.add(temp_password);
  }
}
