/*
 * Extends the service provider with an optional extra_info object and reads an optional
 * health_pass_state integer from it.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public class CampusServiceProviderScan extends CampusServiceProvider {

    @Nullable
    public final JSONObject extra_info;

    public CampusServiceProviderScan(JSONObject json) {
        super(json);

        this.extra_info =  CommonUtils.getJsonObjectOrNull(json, "extra_info");
    }


    // OBJECT METHODS

    @Nullable
    public final Integer getHealthPassState() {
        // Null when extra_info is absent or lacks health_pass_state, so callers must tell "no
        // state" apart from a real value.
        if (extra_info == null) {
            return null;
        } else {
            return CommonUtils.getIntegerOrNull(extra_info, "health_pass_state");
        }
    }
}
