/*
 * Defines one rateable thing for a rating screen: subclasses load it as a RatingItem, submit a
 * percent and feedback for it, name its screen and numeric kind, and recognize notifications about
 * it. The controller reaches subclasses through a package-private field, and ratingId is kept as
 * given, possibly null.
 */
package app.rating;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.notification.NotificationData;
import app.screens.Screen;
import app.util.ResultCallback;

public abstract class RatingSource<T> {

    public abstract boolean isEnabled();

    RatingSource(@NonNull final MainController controller, @Nullable final Integer ratingId) {
        this.controller = controller;
        this.ratingId = ratingId;
    }

    @Nullable
    public Integer getRatingId() {
        return ratingId;
    }

    public abstract void loadItem(ResultCallback<RatingItem<T>> resultCallback);

    /**
     * Any percent above zero counts as positive; 0 and negative values do not.
     */
    public final boolean isPositive(final int ratingPercent) {
        return ratingPercent > 0;
    }

    public abstract Screen getRatingType();

    public abstract long getSourceKind();

    public abstract boolean matchesError(final NotificationData notificationData);

    public abstract void submitRating(int ratingPercent, String feedback, ResultCallback<RatingItem<T>> resultCallback);

    @NonNull
    final MainController controller;

    @Nullable
    private final Integer ratingId;
}
