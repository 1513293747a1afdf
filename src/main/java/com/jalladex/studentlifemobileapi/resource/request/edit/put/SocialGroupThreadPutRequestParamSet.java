/*
 * Holds the edit parameters for updating a SocialGroupThread addressed by id through
 * AbstractPutByIntIdRequestParamSet. There are three: an integer like, a string message, and an
 * array of message image URLs. Each is built at declaration without a value for the caller to
 * fill. fillListWithRequestEditParams then passes all three to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class SocialGroupThreadPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroupThread> {

  public final HTTPRequestEditIntegerParam like                        = new HTTPRequestEditIntegerParam("like");
  public final HTTPRequestEditStringParam  message                     = new HTTPRequestEditStringParam("message");
  /**
   * An array parameter, so several image URLs travel under the single name message_image_url_list.
   */
  public final HTTPRequestEditArrayParam message_image_url_list        = new HTTPRequestEditArrayParam("message_image_url_list");

  public SocialGroupThreadPutRequestParamSet(long socialGroupThreadId) {
    // The thread id is kept only by the base class; this class does no checking on it.
    super(socialGroupThreadId);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    // Passes like, message and the image list in that order; a new field has to be added here too.
    requestEditParamsList.add(like);
    requestEditParamsList.add(message);
    requestEditParamsList.add(message_image_url_list);
  }
}
