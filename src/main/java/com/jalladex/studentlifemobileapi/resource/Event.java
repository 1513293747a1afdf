/*
 * Event resource built either from JSON or, through the minimal constructor, from a handful of
 * values with every other field emptied or defaulted. It implements EventInterface and
 * AttendanceEntryInterface by returning its own fields. It adds image getters that fall back
 * between the poster and the store logo when one is empty. Required JSON keys use strict getters
 * that throw JSONException, while optional ones go through CommonUtils with explicit defaults such
 * as -1 for the rating and the check-in and check-out times.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Event extends AbstractResourceWithLocation implements EventInterface, AttendanceEntryInterface
{
    public final long                       id;
    public final long                       store_id;
    @Nullable
    public final String                     store_name;
    @Deprecated
    @Nullable
    public final String                     store_logo_url;
    public final boolean                    is_all_day;
    public final String                     title;
    public final String                     description;
    @Deprecated
    public final String                     poster_thumb_url;
    @Deprecated
    public final String                     poster_url;
    @NonNull
    public final List<MetadataInformation>  metadata;
    public final long                       start;
    public final long                       end;
    public final String                     room_data;
    public final String                     location;
    public final double                     latitude;
    public final double                     longitude;
    public final int                        rating_scale_maximum;
    @Nullable
    public final String                     custom_basic_feedback_label;
    public final List<Integer>              attend_verification_methods;
    @Nullable
    public final String                     address;
    public final int                        user_rating_percent;
    @Nullable
    public final String                     user_feedback_text;
    public final long                       check_in_time_epoch;
    public final long                       check_out_time_epoch;

    /**
     * The only non-final field; it is null after the minimal constructor and can be reassigned
     * after construction.
     */
    @Nullable
    public MetadataInformation              virtual_location_metadata;

    // Builds a minimal event from the given fields; all other attributes get empty or default values
    public Event(final long id, final String poster_thumb_url, final String title, final String description, final long start, final long end)
    {
        this.id                     = id;
        this.store_id               = 0;
        this.store_name             = "";
        this.store_logo_url         = "";
        this.is_all_day             = false;
        this.title                  = title;
        this.description            = description;
        this.poster_thumb_url       = poster_thumb_url;
        this.poster_url             = "";
        this.metadata               = new ArrayList<>();
        this.start                  = start;
        this.end                    = end;
        this.room_data              = "";
        this.location               = "";
        this.latitude               = 0;
        this.longitude              = 0;
        this.rating_scale_maximum   = 0;
        this.custom_basic_feedback_label    = null;
        // The verification methods, address and feedback text stay null here. The -1 values match
        // the defaults the JSON constructor passes for the rating and the check-in and check-out
        // times.
        this.attend_verification_methods    = null;
        this.address                        = null;
        this.user_rating_percent            = -1;
        this.user_feedback_text             = null;
        this.check_in_time_epoch            = -1;
        this.check_out_time_epoch           = -1;
    }

    /**
     * Parses the string first; malformed text throws JSONException.
     */
    public Event(final String res)
    {
        this(new JSONObject(res));
    }

    public Event(final JSONObject json)
    {
        super(json);

        id                          = json.getLong  ("id");
        store_id                    = json.getLong("store_id");
        store_name                  = CommonUtils.getString(json,   "store_name");
        store_logo_url              = CommonUtils.getString(json,   "store_logo_url");
        is_all_day                  = CommonUtils.getBooleanOrDefault(json, "is_all_day", false);
        title                       = json.getString("title");
        description                 = json.getString("description");
        poster_thumb_url            = json.getString("poster_thumb_url");
        poster_url                  = json.getString("poster_url");
        metadata                    = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
        // start and end are read with getInt and then widened to long.
        start                       = json.getInt   ("start");
        end                         = json.getInt   ("end");
        room_data                   = json.getString("room_data");
        location                    = json.getString("location");
        // Parsed from its own key, separate from the metadata list above.
        virtual_location_metadata   = ResourceFactory.createResourceFromJSON(MetadataInformation.class, json, "virtual_location_metadata");
        latitude                    = json.getDouble("latitude");
        longitude                   = json.getDouble("longitude");
        rating_scale_maximum        = json.getInt("rating_scale_maximum");
        // Passes null as the default, consistent with the field's @Nullable annotation.
        custom_basic_feedback_label = CommonUtils.getStringOrDefault(json, "custom_basic_feedback_label", null);
        attend_verification_methods = CommonUtils.getIntegerList(json, "attend_verification_methods");
        address                     = CommonUtils.getString(json, "address");
        user_rating_percent         = CommonUtils.getIntegerOrDefault(json, "user_rating_percent", -1);
        user_feedback_text          = CommonUtils.getString(json, "user_feedback_text");
        check_in_time_epoch         = CommonUtils.getLongOrDefault(json, "check_in_time_epoch", -1L);
        check_out_time_epoch        = CommonUtils.getLongOrDefault(json, "check_out_time_epoch", -1L);
    }

    @Override
    public boolean isAllDay()
    {
        return is_all_day;
    }

    /**
     * Returns room_data, which is an empty string when the event comes from the minimal
     * constructor.
     */
    @Override
    @Nullable
    public String getRoom()
    {
        return room_data;
    }

    @Override
    @Nullable
    public String getLocation()
    {
        return location;
    }

    @Override
    @Nullable
    public String getAddress()
    {
        return address;
    }

    @Override
    public long getStart()
    {
        return start;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * Prefers the full poster. When poster_url is empty it falls back to the store logo, which may
     * itself be null when read from JSON.
     */
    public String getImageUrl()
    {
        return CommonUtils.isEmpty(poster_url) ? store_logo_url : poster_url;
    }

    /**
     * Reverses the preference of getThumbImageUrl, taking the store logo first and then the poster
     * thumbnail. For example, with both set this returns the logo while getThumbImageUrl returns
     * the poster thumbnail.
     */
    public String getHostThumbImageUrl()
    {
        return CommonUtils.isEmpty(store_logo_url) ? poster_thumb_url : store_logo_url;
    }

    @Override
    public String getThumbImageUrl()
    {
        // Serves EventInterface. The poster thumbnail wins, and an empty one falls back to
        // store_logo_url.
        return CommonUtils.isEmpty(poster_thumb_url) ? store_logo_url : poster_thumb_url;
    }

    @Override
    public int getUserFeedbackRatingPercent()
    {
        // -1 comes from the minimal constructor or from the default passed when reading JSON.
        return user_rating_percent;
    }

    @Override
    public String getUserFeedbackText()
    {
        return user_feedback_text;
    }

    /**
     * Also -1 from the minimal constructor or the JSON default; getCheckoutTimeEpoch behaves the
     * same way.
     */
    @Override
    public long getCheckinTimeEpoch()
    {
        return check_in_time_epoch;
    }

    @Override
    public long getCheckoutTimeEpoch()
    {
        return check_out_time_epoch;
    }
}
