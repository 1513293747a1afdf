/*
 * Builds a request whose body is a bare JSON array of favorite ids, in the order the caller's list
 * gives. It overrides getRequestBody instead of using edit parameters, so the edit-parameter
 * callback adds nothing. No path parameters are supplied here, so any path comes from the base
 * class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;

import java.util.List;

import org.json.JSONArray;

import okhttp3.RequestBody;

public class UserFavoritePutRequestParamSet extends AbstractPutRequestParamSet<UserFavorite> {

  @NonNull
  public final List<Long> orderedIdsList;

  public UserFavoritePutRequestParamSet(@NonNull final List<Long> orderedIdsList) {
    this.orderedIdsList                 = orderedIdsList;
  }

  @Override
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> requestEditParamsList) {}

  @Override
  public RequestBody getRequestBody() {
    // The serialised array is sent with the JSON media type taken from
    // AbstractHTTPRequestParamSet.
    return RequestBody.create(AbstractHTTPRequestParamSet.MEDIA_TYPE_JSON, createFavoritesReorderRequestBody());
  }

  @NonNull
  private String createFavoritesReorderRequestBody() {
    // Each id is appended in list order; for the ids 3, 1, 2 the result is [3,1,2], and an empty
    // list gives [].
    final JSONArray jsonArray = new JSONArray();
    for (final Long orderedId : orderedIdsList) {
      jsonArray.put(orderedId);
    }

    return jsonArray.toString();
  }
}
