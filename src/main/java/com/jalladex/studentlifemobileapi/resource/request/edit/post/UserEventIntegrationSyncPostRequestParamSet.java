/*
 * Builds the body of an integration sync POST typed to UserEvent, following the same steps as the
 * ObbeRix sync set but without auto_join_group. isHttps goes to setIntegrationDevEnv before any
 * param exists, academic_account_id is fixed from the constructor argument, and the three password
 * fields stay public for the caller to fill. All four params are added to the edit list, none to
 * the path list, and 200 is given as the success status.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserEventIntegrationSyncPostRequestParamSet extends AbstractPostRequestParamSet<UserEvent> {

    /**
     * Private and set once, so callers cannot retarget the account after construction.
     */
    private final HTTPRequestEditLongParam academic_account_id;
    public final HTTPRequestEditStringParam password_ciphertext;
    public final HTTPRequestEditStringParam account_password;
    public final HTTPRequestEditStringParam temp_password;

    public UserEventIntegrationSyncPostRequestParamSet(boolean isHttps, long academic_account_id) {
        setIntegrationDevEnv(isHttps);

        this.academic_account_id = new HTTPRequestEditLongParam("academic_account_id");
        this.academic_account_id.setValue(academic_account_id);
        
        password_ciphertext = new HTTPRequestEditStringParam("password_ciphertext");
        
        account_password = new HTTPRequestEditStringParam("account_password");
        
        temp_password = new HTTPRequestEditStringParam("temp_password");
        
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // The fixed account id is always first, followed by the three caller-filled fields.
        list.add(academic_account_id);
        list.add(password_ciphertext);
        list.add(account_password);
        list.add(temp_password);
    }

    /**
     * Returns 200 as the status this sync expects on success.
     */
    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        return 200;
    }
}
