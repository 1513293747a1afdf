/*
 * The constructor passes isHttps to setIntegrationDevEnv before building any param, then creates
 * five edit params, of which only academic_account_id receives a value.
 * fillListWithRequestEditParams hands all five to the given list in field order, and the path
 * param list gets nothing. getExpectedHttpResponseCodeForSuccess reports 200 as the status
 * expected when the sync succeeds.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ObbeRixSync;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/**
 * POST parameter set for the course integration sync, typed to ObbeRixSync. The account id is
 * fixed at construction, while the password fields and auto_join_group are left public for callers
 * to fill.
 */
public class ObbeRixIntegrationSyncPostRequestParamSet extends AbstractPostRequestParamSet<ObbeRixSync> {

    /**
     * Private and assigned once in the constructor, so the account this sync targets cannot be
     * changed after construction, unlike the public params below.
     */
    private final HTTPRequestEditLongParam        academic_account_id;
    public final  HTTPRequestEditStringParam      password_ciphertext;
    public final  HTTPRequestEditStringParam      account_password;
    public final  HTTPRequestEditStringParam      temp_password;
    public final  HTTPRequestEditIntegerParam     auto_join_group;

    public ObbeRixIntegrationSyncPostRequestParamSet(boolean isHttps, long academic_account_id) {
        // Receives the isHttps flag before any param object exists.
        setIntegrationDevEnv(isHttps);

        this.academic_account_id = new HTTPRequestEditLongParam("academic_account_id");
        this.academic_account_id.setValue(academic_account_id);
        
        password_ciphertext = new HTTPRequestEditStringParam("password_ciphertext");
        
        account_password = new HTTPRequestEditStringParam("account_password");
        
        temp_password = new HTTPRequestEditStringParam("temp_password");
        
        auto_join_group = new HTTPRequestEditIntegerParam("auto_join_group");
        
    }

    /**
     * Empty: this request adds nothing to the path param list.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // The list holds the param objects themselves, not copies of their values, and all five
        // are added even if a caller left some of them unset.
        list.add(academic_account_id);
        list.add(password_ciphertext);
        list.add(account_password);
        list.add(temp_password);
        list.add(auto_join_group);
    }

    /**
     * Reports 200 as the status expected when this sync succeeds.
     */
    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        return 200;
    }
}
