package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.User;

/**
 * GET of users: the current user (no path param), one user by id, or a range of users.
 */
public class UserGetRequestParamSet extends AbstractUserGetRequestParamSet<User> {

	public UserGetRequestParamSet(boolean integrationDevEnv) {
		super(integrationDevEnv);
	}

	/**
	 * The members of a group are listed only to its members (403 "not_member").
	 */
	public static boolean isNotMemberErrorResponse(int responseCode, @Nullable String responseBody) {
		// The body must equal "not_member" exactly; a null body, surrounding whitespace or a
		// JSON-wrapped message does not match.
		return responseCode == 403 && "not_member".equals(responseBody);
	}
}
