package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFinance;

/**
 * GET of the current user's finance data; no params.
 */
public class UserFinanceGetRequestParamSet extends AbstractGetRequestParamSet<UserFinance> {
}
