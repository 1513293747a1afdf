/*
 * Builds a PUT that edits an academic account, with three body params and the account id as the
 * single path param. The two-argument constructor sets the dev-env flag and the id. The
 * one-argument form delegates to it with the id left null and then switches on the inherited
 * nsRequest flag, which the two-argument form does not touch.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class AcademicAccountPutRequestParamSet extends AbstractPutRequestParamSet<AcademicAccount> {
    private final HTTPRequestPathLongParam academic_account_id;
    public final HTTPRequestEditLongParam school_group_id;
    public final HTTPRequestEditStringParam account_username;
    public final HTTPRequestEditStringParam account_password;

    /**
     * Delegates with a null id, so the path param is empty. It then sets nsRequest to true, which
     * is the only difference from the other constructor.
     */
    public AcademicAccountPutRequestParamSet(boolean integrationDevEnv) {
        this(integrationDevEnv, null);
        nsRequest = true;
    }

    /**
     * Stores the dev-env flag, then creates the path param before giving it the id, since setValue
     * needs the param object to exist.
     */
    public AcademicAccountPutRequestParamSet(boolean integrationDevEnv, @NonNull Long academic_account_id) {
        setIntegrationDevEnv(integrationDevEnv);

        this.academic_account_id = new HTTPRequestPathLongParam();
        school_group_id = new HTTPRequestEditLongParam("school_group_id");

        this.academic_account_id.setValue(academic_account_id);
        account_username = new HTTPRequestEditStringParam("account_username");
        account_password = new HTTPRequestEditStringParam("account_password");
    }

    /**
     * Sends the school group and the account credentials, in this order.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(school_group_id);
        list.add(account_username);
        list.add(account_password);
    }

    /**
     * The account id is the only path segment.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(academic_account_id);
    }


}
