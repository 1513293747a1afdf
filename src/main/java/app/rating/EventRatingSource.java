/*
 * Supplies event ratings: the item is fetched by event id through the API caller, and a submission
 * sends the percent and feedback for the same id. loadItem and submitRating both answer
 * asynchronously through the given ResultCallback, passing null when the request returns no event
 * and a new EventRatingItem wrapping the returned event otherwise. Its source kind is 0 and its
 * rating type Screen.EVENT_RATING.
 */
package app.rating;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.deeplink.MainController;
import app.notification.NotificationData;
import app.screens.Screen;
import app.util.ResultCallback;

public final class EventRatingSource extends RatingSource<Event> {

    private final boolean enabled;
    private final long eventId;

    public EventRatingSource(final MainController controller, final long eventId, @Nullable final Integer ratingId, final boolean enabled) {
        super(controller, ratingId);
        this.eventId = eventId;
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void loadItem(final ResultCallback<RatingItem<Event>> callback) {
        controller.getApiCaller().getEvent(eventId, new GetRequestCallBack<Event>() {
            @Override
            protected void requestResult(@Nullable final Event result) {
                if (result == null) {
                    callback.result(null);
                } else {
                    callback.result(new EventRatingItem(result));
                }
            }
        });
    }

    @Override
    public Screen getRatingType() {
        return Screen.EVENT_RATING;
    }

    @Override
    public long getSourceKind() {
        return 0L;
    }

    /**
     * A notification matches only when both its type and its related object id agree, and a null
     * relatedObjId never matches; type 403 with relatedObjId 42 matches only the source built for
     * event 42.
     */
    @Override
    public boolean matchesError(final NotificationData data) {
        // 403 is the notification type reported for this kind of rating
        if (data.type != 403) {
            return false;
        }
        return data.relatedObjId != null && data.relatedObjId.longValue() == eventId;
    }

    /**
     * The item passed on wraps the event the request returns, not the percent and feedback given
     * here.
     */
    @Override
    public void submitRating(final int ratingPercent, final String feedback, final ResultCallback<RatingItem<Event>> callback) {
        controller.getApiCaller().putEventRating(eventId, ratingPercent, feedback, new PutRequestCallBack<Event>() {
            @Override
            protected void requestResult(@Nullable final Event result) {
                if (result == null) {
                    callback.result(null);
                } else {
                    callback.result(new EventRatingItem(result));
                }
            }
        });
    }
}
