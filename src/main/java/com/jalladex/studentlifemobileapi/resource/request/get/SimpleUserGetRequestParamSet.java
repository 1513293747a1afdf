package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SimpleUser;

/**
 * GET of users in their short form (for example the users who liked a content).
 */
public class SimpleUserGetRequestParamSet extends AbstractUserGetRequestParamSet<SimpleUser> {

	/**
	 * integrationDevEnv is passed through as given; this class adds no params.
	 */
	public SimpleUserGetRequestParamSet(boolean integrationDevEnv) {
		super(integrationDevEnv);
	}
}
