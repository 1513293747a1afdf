/*
 * Holds the four integer edit parameters for updating a SocialGroup addressed by id through
 * AbstractPutByIntIdRequestParamSet. Each parameter is built at declaration with no value, and the
 * caller sets only those it needs. fillListWithRequestEditParams passes all four to the base
 * class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class SocialGroupPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroup> {

  /**
   * join and leave are independent parameters; this class does not check which one, or whether
   * both, a caller sets.
   */
  public final HTTPRequestEditIntegerParam join                     = new HTTPRequestEditIntegerParam("join");
  public final HTTPRequestEditIntegerParam leave                    = new HTTPRequestEditIntegerParam("leave");
  public final HTTPRequestEditIntegerParam receive_notification     = new HTTPRequestEditIntegerParam("receive_notification");
  public final HTTPRequestEditIntegerParam is_membership_visible    = new HTTPRequestEditIntegerParam("is_membership_visible");

  public SocialGroupPutRequestParamSet(long socialGroupId) {
    // The group id goes to the base class only; the edit fields are initialised after this call
    // returns.
    super(socialGroupId);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    // Lists all four parameters in declaration order.
    requestEditParamsList.add(join);
    requestEditParamsList.add(leave);
    requestEditParamsList.add(receive_notification);
    requestEditParamsList.add(is_membership_visible);
  }
}
