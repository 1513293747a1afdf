/*
 * Represents one verified check-in parsed from JSON and exposes it through the attendance-entry
 * interface. The interface getters return the parsed fields directly and report no title.
 * isNowRatable decides whether feedback can be given yet by comparing a checkout moment with the
 * current time, corrected for server clock skew.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifiedCheckin extends AbstractResource.AbstractSubResource implements AttendanceEntryInterface {
	
	public final long verified_checkin_id;
	public final long check_in_time_epoch;
	public final long check_out_time_epoch;
	public final int user_rating_percent;
	public final String user_feedback_text;
	
    public UserVerifiedCheckin(final JSONObject json) throws JSONException {
    	super(json);
    	
    	this.verified_checkin_id = json.getLong("verified_checkin_id");
    	this.check_in_time_epoch = json.getLong("check_in_time_epoch");
    	this.check_out_time_epoch = json.getLong("check_out_time_epoch");
    	this.user_rating_percent = json.getInt("user_rating_percent");
    	this.user_feedback_text = json.getString("user_feedback_text");
    }

	@Override
	public long getCheckinTimeEpoch() {
		return check_in_time_epoch;
	}

	@Override
	public long getCheckoutTimeEpoch() {
		return check_out_time_epoch;
	}

	@Override
	public int getUserFeedbackRatingPercent() {
		return user_rating_percent;
	}

	@Override
	public String getUserFeedbackText() {
		return user_feedback_text;
	}

	@Nullable
	@Override
	public String getTitle() {
		// This entry has no title, so the getter always returns null.
		return null;
	}
	
	/**
	 * The provider's has_checkout flag picks the reference time. Without checkout, the check-in
	 * time is used. With checkout, a check_out_time_epoch of -1 means not yet checked out, so the
	 * method returns false.
	 */
	public boolean isNowRatable(final @NonNull CampusServiceProvider parent_provider, final long server_clock_skew_seconds) {
		final Long checkout_time;
		if (!parent_provider.has_checkout) {
			checkout_time = check_in_time_epoch;
		} else if (check_out_time_epoch == -1) {
			checkout_time = null;
		} else {
			checkout_time = check_out_time_epoch;
		}

		if (checkout_time == null) {
			return false;
		}

		// The skew is subtracted from local seconds. For example, local 1000 and skew 60 give 940,
		// so a checkout at 950 is not ratable yet but one at 940 is.
		final long adjusted_current_time_sec = System.currentTimeMillis() / 1000 - server_clock_skew_seconds;
		return checkout_time <= adjusted_current_time_sec;
	}

}
