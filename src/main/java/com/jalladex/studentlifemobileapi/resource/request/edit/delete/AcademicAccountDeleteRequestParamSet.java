/*
 * Deletes an academic account by its long id and sets the integration dev env flag from the
 * constructor argument.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;

@SuppressWarnings("unused")
public class AcademicAccountDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<AcademicAccount> {
	
	public AcademicAccountDeleteRequestParamSet(final boolean integrationDevEnv, final long intId) {
		super(intId);
		setIntegrationDevEnv(integrationDevEnv);
	}
}
