/*
 * Reads a school from JSON or from a JSON string: identity, names, coordinates, logo and app link,
 * an optional branding colour and two lists of email suffixes.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public final class School extends AbstractResource
{
    public final long   id;
    @Nullable
    public final Long client_id;
    public final String name;
    public final String short_name;
    public final double latitude;
    public final double longitude;
    public final String logo_url;
    public final String app_url_android;

    @Nullable
    public final String branding_color;

    /**
     * Two separate suffix lists are kept; this class neither merges nor compares them.
     */
    public final List<String> allowed_email_suffixes;
    public final List<String> official_email_suffixes;
    
    public School(final String jsonString)
    {
        this(new JSONObject(jsonString));
    }
    
    public School(final JSONObject jsonData)
    {
        super(jsonData);

        this.id = jsonData.getLong("id");

        // optLong gives 0 both when "client_id" is absent and when it is 0, and both cases become
        // null. For example, "client_id": 42 gives 42, while a missing key or 0 gives null.
        long tmpClientId = jsonData.optLong("client_id", 0L);
        this.client_id = tmpClientId == 0L ? null : tmpClientId;
        this.name = jsonData.getString("name");
        this.short_name = jsonData.getString("short_name");
        this.latitude = jsonData.getDouble("latitude");
        this.longitude = jsonData.getDouble("longitude");
        this.logo_url = jsonData.getString("logo_url");
        this.app_url_android = jsonData.getString("app_url_android");
        this.branding_color = CommonUtils.getString(jsonData, "branding_color");
        this.allowed_email_suffixes = CommonUtils.getStringList(jsonData, "allowed_email_suffixes");
        this.official_email_suffixes = CommonUtils.getStringList(jsonData, "official_email_suffixes");
    }
}
