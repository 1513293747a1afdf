/*
 * Holds the user fields a client may change for one PUT request, plus the user id as a path
 * parameter. The constructor creates all thirty-eight body params up front, each keyed by a string
 * equal to its field name. The edit hook then hands them to the base class in declaration order,
 * and callers fill in the values they need through the public fields. Unlike the notification
 * sets, the id may stay unset when no user id is given, and the integration-environment flag is
 * passed to the base class during construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class UserPutRequestParamSet extends AbstractPutRequestParamSet<User> {

    /**
     * Path param for the target user; every constructor builds it, but it only gets a value when a
     * non-null user id is supplied.
     */
    public final HTTPRequestPathLongParam           id;

    /**
     * The only array-valued body param here, and nothing in this class sets its contents, so
     * callers supply them through the param itself.
     */
    public final HTTPRequestEditArrayParam          fb_uids;
    public final HTTPRequestEditStringParam         firstname;
    public final HTTPRequestEditStringParam         lastname;
    public final HTTPRequestEditStringParam         secondary_email;
    /**
     * Typed as an integer param, unlike the boolean notify fields below, so its value goes out as
     * a number.
     */
    public final HTTPRequestEditIntegerParam        is_remove_secondary_email;
    /**
     * Ids such as this one use long params, which gives them the full 64-bit range.
     */
    public final HTTPRequestEditLongParam           school_id;
    public final HTTPRequestEditLongParam           school_persona_id;
    public final HTTPRequestEditStringParam         avatar_url; // string as url
    public final HTTPRequestEditStringParam         avatar_thumb_url; // string as url
    public final HTTPRequestEditStringParam         cover_photo_url; // string as url
    public final HTTPRequestEditStringParam         looking_for;
    public final HTTPRequestEditIntegerParam        relationship_status;
    /**
     * Birthdate is a plain string param, and this class applies no format, so callers choose the
     * text.
     */
    public final HTTPRequestEditStringParam         birthdate;
    public final HTTPRequestEditStringParam         academic_status;
    public final HTTPRequestEditIntegerParam        year_of_graduation;
    public final HTTPRequestEditIntegerParam        is_freshman;
    public final HTTPRequestEditStringParam         programs_of_study;
    /**
     * Five boolean notify toggles follow; each is set independently, and none is derived from the
     * others here.
     */
    public final HTTPRequestEditBooleanParam        global_notify;
    public final HTTPRequestEditBooleanParam        campus_wall_notify;
    public final HTTPRequestEditBooleanParam        group_wall_notify;
    public final HTTPRequestEditBooleanParam        announcement_notify;
    public final HTTPRequestEditBooleanParam        chat_notify;
    /**
     * Both password fields are ordinary string params, listed alongside the profile fields.
     */
    public final HTTPRequestEditStringParam         new_password;
    public final HTTPRequestEditStringParam         current_password;
    public final HTTPRequestEditLongParam           facebook_uid;
    /**
     * Latitude and longitude are separate double params, and nothing here checks their range or
     * requires both to be set together.
     */
    public final HTTPRequestEditDoubleParam         latitude;
    public final HTTPRequestEditDoubleParam         longitude;
    public final HTTPRequestEditIntegerParam        nearby_online;
    public final HTTPRequestEditIntegerParam        block;
    public final HTTPRequestEditIntegerParam        unfriend;
    public final HTTPRequestEditStringParam         twitter_handler;
    public final HTTPRequestEditStringParam         instagram_handler;
    public final HTTPRequestEditLongParam           instagram_uid;
    public final HTTPRequestEditIntegerParam        receive_app_social_emails;
    public final HTTPRequestEditBooleanParam        has_accepted_latest_tos;
    /**
     * Epoch value held as a long; this class does not fix its unit.
     */
    public final HTTPRequestEditLongParam           tos_last_edit_epoch;
    public final HTTPRequestEditBooleanParam        allow_friend_requests;
    public final HTTPRequestEditBooleanParam        hide_profile;

    /**
     * Convenience form that leaves the user id unset by delegating with null.
     */
    public UserPutRequestParamSet(final boolean is_integration_dev_env) {
        this(is_integration_dev_env, null);
    }

    /**
     * Takes a boxed Long so callers can pass null to skip the id.
     */
    public UserPutRequestParamSet(final boolean is_integration_dev_env, final Long user_id) {
        this.id = new HTTPRequestPathLongParam();
        // On null, setValue is skipped, so the id param keeps its freshly built state instead of
        // being given a null value.
        if (user_id != null) {
            this.id.setValue(user_id);
        }

        // Inherited setter; the flag is recorded before the body params are built, though nothing
        // below reads it.
        setIntegrationDevEnv(is_integration_dev_env);

        // Each key string equals its field's name. A new field needs a line here and a matching
        // add in the edit hook, or it is never offered to the base class.
        this.fb_uids                    = new HTTPRequestEditArrayParam("fb_uids");
        this.firstname                  = new HTTPRequestEditStringParam("firstname");
        this.lastname                   = new HTTPRequestEditStringParam("lastname");
        this.secondary_email            = new HTTPRequestEditStringParam("secondary_email");
        this.is_remove_secondary_email  = new HTTPRequestEditIntegerParam("is_remove_secondary_email");
        this.school_id                  = new HTTPRequestEditLongParam("school_id");
        this.school_persona_id          = new HTTPRequestEditLongParam("school_persona_id");
        this.avatar_url                 = new HTTPRequestEditStringParam("avatar_url");
        this.avatar_thumb_url           = new HTTPRequestEditStringParam("avatar_thumb_url");
        this.cover_photo_url            = new HTTPRequestEditStringParam("cover_photo_url");
        this.looking_for                = new HTTPRequestEditStringParam("looking_for");
        this.relationship_status        = new HTTPRequestEditIntegerParam("relationship_status");
        this.birthdate                  = new HTTPRequestEditStringParam("birthdate");
        this.academic_status            = new HTTPRequestEditStringParam("academic_status");
        this.year_of_graduation         = new HTTPRequestEditIntegerParam("year_of_graduation");
        this.is_freshman                = new HTTPRequestEditIntegerParam("is_freshman");
        this.programs_of_study          = new HTTPRequestEditStringParam("programs_of_study");
        this.global_notify              = new HTTPRequestEditBooleanParam("global_notify");
        this.campus_wall_notify         = new HTTPRequestEditBooleanParam("campus_wall_notify");
        this.group_wall_notify          = new HTTPRequestEditBooleanParam("group_wall_notify");
        this.announcement_notify        = new HTTPRequestEditBooleanParam("announcement_notify");
        this.chat_notify                = new HTTPRequestEditBooleanParam("chat_notify");
        this.new_password               = new HTTPRequestEditStringParam("new_password");
        this.current_password           = new HTTPRequestEditStringParam("current_password");
        this.facebook_uid               = new HTTPRequestEditLongParam("facebook_uid");
        this.latitude                   = new HTTPRequestEditDoubleParam("latitude");
        this.longitude                  = new HTTPRequestEditDoubleParam("longitude");
        this.nearby_online              = new HTTPRequestEditIntegerParam("nearby_online");
        this.block                      = new HTTPRequestEditIntegerParam("block");
        this.unfriend                   = new HTTPRequestEditIntegerParam("unfriend");
        this.twitter_handler            = new HTTPRequestEditStringParam("twitter_handler");
        this.instagram_handler          = new HTTPRequestEditStringParam("instagram_handler");
        this.instagram_uid              = new HTTPRequestEditLongParam("instagram_uid");
        this.receive_app_social_emails  = new HTTPRequestEditIntegerParam("receive_app_social_emails");
        this.has_accepted_latest_tos    = new HTTPRequestEditBooleanParam("has_accepted_latest_tos");
        this.tos_last_edit_epoch        = new HTTPRequestEditLongParam("tos_last_edit_epoch");
        this.allow_friend_requests      = new HTTPRequestEditBooleanParam("allow_friend_requests");
        this.hide_profile               = new HTTPRequestEditBooleanParam("hide_profile");
    }

    /**
     * Adds all thirty-eight body params on every call, whether or not a value was set, in
     * declaration order. Which of them end up in the request is left to the base class and the
     * param types.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull final List<AbstractHTTPRequestEditParam<?>> listToFill) {
        listToFill.add(this.fb_uids);
        listToFill.add(this.firstname);
        listToFill.add(this.lastname);
        listToFill.add(this.secondary_email);
        listToFill.add(this.is_remove_secondary_email);
        listToFill.add(this.school_id);
        listToFill.add(this.school_persona_id);
        listToFill.add(this.avatar_url);
        listToFill.add(this.avatar_thumb_url);
        listToFill.add(this.cover_photo_url);
        listToFill.add(this.looking_for);
        listToFill.add(this.relationship_status);
        listToFill.add(this.birthdate);
        listToFill.add(this.academic_status);
        listToFill.add(this.year_of_graduation);
        listToFill.add(this.is_freshman);
        listToFill.add(this.programs_of_study);
        listToFill.add(this.global_notify);
        listToFill.add(this.campus_wall_notify);
        listToFill.add(this.group_wall_notify);
        listToFill.add(this.announcement_notify);
        listToFill.add(this.chat_notify);
        // new_password and current_password are added as an adjacent pair, so one request can
        // carry both.
        listToFill.add(this.new_password);
        listToFill.add(this.current_password);
        listToFill.add(this.facebook_uid);
        listToFill.add(this.latitude);
        listToFill.add(this.longitude);
        listToFill.add(this.nearby_online);
        listToFill.add(this.block);
        listToFill.add(this.unfriend);
        listToFill.add(this.twitter_handler);
        listToFill.add(this.instagram_handler);
        listToFill.add(this.instagram_uid);
        listToFill.add(this.receive_app_social_emails);
        listToFill.add(this.has_accepted_latest_tos);
        listToFill.add(this.tos_last_edit_epoch);
        listToFill.add(this.allow_friend_requests);
        listToFill.add(this.hide_profile);
    }

    /**
     * Adds only the user id, and unlike the notification setting set it does not call the base
     * class hook first.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFill) {
        listToFill.add(this.id);
    }
}
