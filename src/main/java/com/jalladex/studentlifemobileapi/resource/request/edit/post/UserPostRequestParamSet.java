/*
 * Collects the parameters for a POST that creates a user, with token authentication and no path
 * params. The constructor stores the integration dev-env flag through the inherited setter and
 * then builds twenty edit params, each keyed by the wire name it is given. Callers fill the public
 * params. The fill methods then copy the params into a list that the caller supplies. Gender is
 * the one param callers cannot reach; it is fixed to "O" during construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserPostRequestParamSet extends AbstractPostRequestParamSet<User> {

    /**
     * Public string constants kept beside the params; ERROR_EMAIL_BODY holds the same text as the
     * wire name given to the email param.
     */
    public final static String ERROR_AGE_BODY = "age";
    public final static String ERROR_EMAIL_BODY = "email";
    public final static String ERROR_SANDBOX_PERMISSION_BODY = "sandbox_permission";

    public final HTTPRequestEditStringParam email;
    public final HTTPRequestEditStringParam firstname;
    public final HTTPRequestEditStringParam lastname;
    /**
     * Private, unlike the other params, so nothing outside this class can change its value.
     * Because nothing in the class changes it after construction, the request always carries "O"
     * for gender.
     */
    private final HTTPRequestEditStringParam gender;
    public final HTTPRequestEditStringParam birthdate;
    public final HTTPRequestEditLongParam school_id;
    public final HTTPRequestEditLongParam school_persona_id;
    public final HTTPRequestEditStringParam password;
    public final HTTPRequestEditIntegerParam year_of_graduation;
    public final HTTPRequestEditStringParam academic_status;
    public final HTTPRequestEditIntegerParam relationship_status;
    public final HTTPRequestEditIntegerParam is_permanent_account;
    public final HTTPRequestEditIntegerParam is_freshman;
    public final HTTPRequestEditStringParam programs_of_study;
    public final HTTPRequestEditStringParam twitter_handler;
    public final HTTPRequestEditStringParam instagram_handler;
    public final HTTPRequestEditLongParam instagram_uid;
    public final HTTPRequestEditLongParam integration_data_id;
    public final HTTPRequestEditStringParam academic_account_username;
    public final HTTPRequestEditStringParam academic_account_password;

    /**
     * Every final param field must be assigned here, so each is created with its wire name. The
     * dev-env flag is stored first. After construction, only gender holds a preset value.
     */
    public UserPostRequestParamSet(boolean integrationDevEnv) {
        setIntegrationDevEnv(integrationDevEnv);

        email = new HTTPRequestEditStringParam("email");
        firstname = new HTTPRequestEditStringParam("firstname");
        lastname = new HTTPRequestEditStringParam("lastname");
        gender = new HTTPRequestEditStringParam("gender");
        // Preset here because no caller can reach this private field later; this is the only value
        // gender can hold.
        gender.setValue("O");
        birthdate = new HTTPRequestEditStringParam("birthdate");
        school_id = new HTTPRequestEditLongParam("school_id");
        school_persona_id = new HTTPRequestEditLongParam("school_persona_id");
        password = new HTTPRequestEditStringParam("password");
        year_of_graduation = new HTTPRequestEditIntegerParam("year_of_graduation");
        academic_status = new HTTPRequestEditStringParam("academic_status");
        relationship_status = new HTTPRequestEditIntegerParam("relationship_status");
        is_permanent_account = new HTTPRequestEditIntegerParam("is_permanent_account");
        is_freshman = new HTTPRequestEditIntegerParam("is_freshman");
        programs_of_study = new HTTPRequestEditStringParam("programs_of_study");
        twitter_handler = new HTTPRequestEditStringParam("twitter_handler");
        instagram_handler = new HTTPRequestEditStringParam("instagram_handler");
        instagram_uid = new HTTPRequestEditLongParam("instagram_uid");
        integration_data_id = new HTTPRequestEditLongParam("integration_data_id");
        academic_account_username = new HTTPRequestEditStringParam("academic_account_username");
        academic_account_password = new HTTPRequestEditStringParam("academic_account_password");
    }

    /**
     * Adds all twenty edit params, gender included, in declaration order. Each one is added
     * whether or not the caller gave it a value. The list must be non-null.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(email);
        list.add(firstname);
        list.add(lastname);
        list.add(gender);
        list.add(birthdate);
        list.add(school_id);
        list.add(school_persona_id);
        list.add(password);
        list.add(year_of_graduation);
        list.add(academic_status);
        list.add(relationship_status);
        list.add(is_permanent_account);
        list.add(is_freshman);
        list.add(programs_of_study);
        list.add(twitter_handler);
        list.add(instagram_handler);
        list.add(instagram_uid);
        list.add(integration_data_id);
        list.add(academic_account_username);
        list.add(academic_account_password);
    }

    /**
     * Left empty because this request puts nothing in the path.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

    }

    /**
     * Token authentication is required even though this request creates a user.
     */
    @Override
    public RequiredAuthenticationType getAuthenticationType() {
        return RequiredAuthenticationType.TOKEN;
    }
}
