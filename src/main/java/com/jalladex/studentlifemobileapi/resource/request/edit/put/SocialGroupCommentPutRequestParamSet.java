/*
 * Holds the edit parameters for updating a SocialGroupComment, identified by an id given to
 * AbstractPutByIntIdRequestParamSet. There are four parameters: like, comment, a list of image
 * URLs, and fb_share. Callers set values on the public fields after construction, and the base
 * class collects the parameters through fillListWithRequestEditParams. Path parameters are left to
 * the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class SocialGroupCommentPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroupComment> {

  public final HTTPRequestEditIntegerParam like                        = new HTTPRequestEditIntegerParam("like");
  public final HTTPRequestEditStringParam  comment                     = new HTTPRequestEditStringParam("comment");
  /**
   * An array parameter, unlike the scalar fields around it, so it carries a whole list of image
   * URLs under one name.
   */
  public final HTTPRequestEditArrayParam comment_image_url_list        = new HTTPRequestEditArrayParam("comment_image_url_list");
  public final HTTPRequestEditIntegerParam fb_share                    = new HTTPRequestEditIntegerParam("fb_share");

  public SocialGroupCommentPutRequestParamSet(long socialGroupCommentId) {
    // The comment id is passed only to the base constructor; this class keeps no copy of it.
    super(socialGroupCommentId);
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {
    // Adds all four fields in declaration order; keep this list in step with the fields above.
    requestEditParamsList.add(like);
    requestEditParamsList.add(comment);
    requestEditParamsList.add(comment_image_url_list);
    requestEditParamsList.add(fb_share);
  }
}
