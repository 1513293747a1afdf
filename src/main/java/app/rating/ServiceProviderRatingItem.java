/*
 * Adapts a CampusServiceProvider to RatingItem, taking title and subtitle from the service and
 * provider names and reading feedback and rating from the provider's oldest unrated verified
 * check-in.
 */
package app.rating;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;

import app.util.CommonUtils;

public final class ServiceProviderRatingItem extends RatingItem<CampusServiceProvider> {

    public ServiceProviderRatingItem(@NonNull final CampusServiceProvider resource) {
        super(resource);
    }

    @Override
    public String getSubtitle() {
        return resource.provider_name;
    }

    @Override
    public String getTitle() {
        return resource.campus_service_name;
    }

    /**
     * Prefers the provider's own image and falls back to the service logo URL when img_url is
     * empty.
     */
    @Override
    public String getImageUrl() {
        if (CommonUtils.isEmpty(resource.img_url)) {
            return resource.campus_service_logo_url;
        }
        return resource.img_url;
    }

    @Override
    public String getFeedbackText() {
        // Without an unrated check-in the feedback is an empty string, not null.
        final UserVerifiedCheckin checkin = resource.getOldestUnratedUserVerifiedCheckin();
        if (checkin == null) {
            return "";
        }

        return checkin.user_feedback_text;
    }

    @Override
    public Integer getRatingPercent() {
        // Without an unrated check-in the result is -1, so callers get a number instead of null in
        // that case.
        final UserVerifiedCheckin checkin = resource.getOldestUnratedUserVerifiedCheckin();
        return checkin == null ? -1 : checkin.user_rating_percent;
    }

    @Override
    public boolean usesDefaultFeedbackLabel() {
        return CommonUtils.isEmpty(resource.custom_basic_feedback_label);
    }

    @Override
    public String getFeedbackLabel() {
        return resource.custom_basic_feedback_label;
    }
}
