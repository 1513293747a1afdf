/*
 * Describes a PUT on the user's onboarding state whose body holds only the has_completed_favorites
 * flag. No path hook is overridden, so path params are whatever the base class supplies, and
 * callers set the flag through the public field.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;

import java.util.List;

public class UserOnboardingPutRequestParamSet extends AbstractPutRequestParamSet<UserOnboarding> {

    public final HTTPRequestEditBooleanParam has_completed_favorites;

    public UserOnboardingPutRequestParamSet() {
        this.has_completed_favorites = new HTTPRequestEditBooleanParam("has_completed_favorites");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull final List<AbstractHTTPRequestEditParam<?>> listToFill) {
        listToFill.add(this.has_completed_favorites);
    }

}
