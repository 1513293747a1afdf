/*
 * Deletes a user favorite by its long id, which the parent class sends as the path param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

@SuppressWarnings("unused")
public class UserFavoriteDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserFavorite> {
	
	public UserFavoriteDeleteRequestParamSet(final long intId) {
		super(intId);
	}
}
