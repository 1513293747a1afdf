/*
 * Parses a campus service provider together with the user's verified check-ins, and answers two
 * questions over that list. getMostRecentCheckin picks the entry with the greatest check-in time,
 * regardless of list order. getOldestUnratedUserVerifiedCheckin returns the unrated entry nearest
 * the end of the list, but only when rating is enabled. has_checkout defaults to false when
 * absent.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class CampusServiceProvider extends AbstractResource {// NOSONAR

    public final long id;// NOSONAR

    public final String campus_service_name;// NOSONAR
    public final String campus_service_logo_url;// NOSONAR

    public final String provider_name;// NOSONAR
    public final String custom_basic_feedback_label;// NOSONAR

    public final String img_url;// NOSONAR
    /**
     * A value of -1 disables the unrated-check-in lookup below.
     */
    public final int rating_scale_maximum;// NOSONAR

    @NonNull
    public final List<UserVerifiedCheckin> user_verified_checkins;// NOSONAR

    public final boolean has_checkout;// NOSONAR

    public CampusServiceProvider(JSONObject json) {
        super(json);

        this.id = json.getLong("id");

        this.campus_service_name = json.getString("campus_service_name");
        this.campus_service_logo_url = json.getString("campus_service_logo_url");

        this.provider_name = json.getString("provider_name");
        this.custom_basic_feedback_label = json.getString("custom_basic_feedback_label");

        this.img_url = json.getString("img_url");
        this.rating_scale_maximum = json.getInt("rating_scale_maximum");

        this.user_verified_checkins = ResourceFactory.createResourcesListFromJSON(UserVerifiedCheckin.class, json, "user_verified_checkins");

        this.has_checkout = CommonUtils.getBooleanOrDefault(json, "has_checkout", Boolean.FALSE);
    }

    @Nullable
    public UserVerifiedCheckin getMostRecentCheckin() {
        // A linear scan keeps the entry with the largest check_in_time_epoch; the strict
        // comparison means the earlier entry wins a tie, and an empty list gives null.
        UserVerifiedCheckin mostRecentCheckin = null;

        for (UserVerifiedCheckin userVerifiedCheckin : user_verified_checkins) {
            if (mostRecentCheckin == null
                    || mostRecentCheckin.check_in_time_epoch < userVerifiedCheckin.check_in_time_epoch) {
                mostRecentCheckin = userVerifiedCheckin;
            }
        }

        return mostRecentCheckin;
    }

    //<editor-fold desc="Rating Data">
    @Nullable
    public UserVerifiedCheckin getOldestUnratedUserVerifiedCheckin() {
        // A rating_scale_maximum of -1 returns null whatever the check-ins hold.
        if (rating_scale_maximum == -1) {
            return null;
        }

        // Walks from the last element to the first and returns the first one whose
        // user_rating_percent is -1, so ratings [80, -1, -1] return index 2; null if every entry
        // is rated.
        for (int i = user_verified_checkins.size() - 1; i >= 0; i--) {
            final UserVerifiedCheckin userVerifiedCheckin = user_verified_checkins.get(i);

            if (userVerifiedCheckin.user_rating_percent == -1) {
                return userVerifiedCheckin;
            }
        }

        return null;
    }
    //</editor-fold>
}
