package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.HealthPass;

/**
 * GET of the current user's health pass; no params.
 */
public class HealthPassGetRequestParamSet extends AbstractGetRequestParamSet<HealthPass> {
}
