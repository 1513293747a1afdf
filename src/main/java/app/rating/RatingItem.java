package app.rating;

import androidx.annotation.NonNull;

/**
 * Wraps a non-null resource and exposes the fields the rating screen shows; subclasses decide
 * which resource fields map to each.
 */
public abstract class RatingItem<T> {

    RatingItem(@NonNull final T resource) {
        this.resource = resource;
    }

    @NonNull
    public final T getResource() {
        return resource;
    }

    public abstract String getSubtitle();

    public abstract String getTitle();

    public abstract String getImageUrl();

    public abstract String getFeedbackText();

    public abstract Integer getRatingPercent();

    /**
     * True when the custom label is empty, so the default label is used.
     */
    public abstract boolean usesDefaultFeedbackLabel();

    public abstract String getFeedbackLabel();

    @NonNull
    final T resource;

}
