/*
 * Adapts a UserEvent to RatingItem: title, thumbnail URL, the user's feedback text and rating
 * percent come straight from the resource's fields, and getSubtitle always returns null.
 */
package app.rating;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

import app.util.CommonUtils;

public final class UserEventRatingItem extends RatingItem<UserEvent> {

    public UserEventRatingItem(@NonNull final UserEvent resource) {
        super(resource);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return resource.title;
    }

    @Override
    public String getImageUrl() {
        return resource.getThumbImageUrl();
    }

    @Override
    public String getFeedbackText() {
        return resource.user_feedback_text;
    }

    @Override
    public Integer getRatingPercent() {
        return resource.user_rating_percent;
    }

    /**
     * Decided by CommonUtils.isEmpty on the user event's custom label, the same value
     * getFeedbackLabel returns.
     */
    @Override
    public boolean usesDefaultFeedbackLabel() {
        return CommonUtils.isEmpty(resource.custom_basic_feedback_label);
    }

    @Override
    public String getFeedbackLabel() {
        return resource.custom_basic_feedback_label;
    }
}
