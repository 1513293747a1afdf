/*
 * Records whether the user has completed the favourites step of onboarding, read as a required
 * JSON boolean.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class UserOnboarding extends AbstractResource {

    public final boolean has_completed_favorites;

    public UserOnboarding(JSONObject obj) {
        super(obj);
        this.has_completed_favorites = obj.getBoolean("has_completed_favorites");
    }

}
