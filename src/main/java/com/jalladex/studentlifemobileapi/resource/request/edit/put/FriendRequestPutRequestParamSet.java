/*
 * Holds the parameters for answering a friend request. The request id is the single path
 * parameter, and answer is the single edit parameter. The answer is left unset for the caller to
 * fill after construction; the base class collects both through the matching fill callbacks.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class FriendRequestPutRequestParamSet extends AbstractPutRequestParamSet<FriendRequest> {

  public final HTTPRequestPathLongParam    requestId = new HTTPRequestPathLongParam();

  public final HTTPRequestEditIntegerParam answer;

  /**
   * Takes a primitive long, so unlike the Event and UserEvent sets, this path value is never null.
   */
  public FriendRequestPutRequestParamSet(long friendRequestId) {
    requestId.setValue(friendRequestId);
    // answer is created without a value; until the caller sets it, the edit list holds a parameter
    // with no value.
    answer = new HTTPRequestEditIntegerParam("answer");
  }

  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> requestPathParamsList) {
    requestPathParamsList.add(requestId);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    requestEditParamsList.add(answer);
  }
}
