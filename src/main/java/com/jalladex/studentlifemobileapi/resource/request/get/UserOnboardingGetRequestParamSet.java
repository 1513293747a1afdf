package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserOnboarding;

/**
 * GET of the current user's onboarding state; no params.
 */
public class UserOnboardingGetRequestParamSet extends AbstractGetRequestParamSet<UserOnboarding> {
}
