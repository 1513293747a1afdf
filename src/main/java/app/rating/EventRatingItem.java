/*
 * Adapts an Event to RatingItem: title, thumbnail URL, the user's feedback text and rating percent
 * are read straight from the event's fields.
 */
package app.rating;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.Event;

import app.util.CommonUtils;

public final class EventRatingItem extends RatingItem<Event> {

    public EventRatingItem(@NonNull final Event resource) {
        super(resource);
    }

    /**
     * Events have no subtitle, so callers get null here rather than an empty string.
     */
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
     * Decided by CommonUtils.isEmpty on the same custom label that getFeedbackLabel returns.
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
