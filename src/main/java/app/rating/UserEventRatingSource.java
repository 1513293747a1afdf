/*
 * Supplies user event ratings: the item is fetched by user event id through the API caller, and a
 * submission sends the percent and feedback for the same id. loadItem and submitRating both answer
 * asynchronously through the given ResultCallback, passing null when the request returns no user
 * event and a new UserEventRatingItem wrapping the returned one otherwise. Its source kind is 2
 * and its rating type Screen.USER_EVENT_RATING.
 */
package app.rating;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.deeplink.MainController;
import app.notification.NotificationData;
import app.screens.Screen;
import app.util.ResultCallback;

public final class UserEventRatingSource extends RatingSource<UserEvent> {

    private final boolean enabled;
    private final long userEventId;

    public UserEventRatingSource(final MainController controller, final long userEventId, @Nullable final Integer ratingId, final boolean enabled) {
        super(controller, ratingId);
        this.userEventId = userEventId;
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void loadItem(final ResultCallback<RatingItem<UserEvent>> callback) {
        controller.getApiCaller().getUserEvent(userEventId, new GetRequestCallBack<UserEvent>() {
            @Override
            protected void requestResult(@Nullable final UserEvent result) {
                if (result == null) {
                    callback.result(null);
                } else {
                    callback.result(new UserEventRatingItem(result));
                }
            }
        });
    }

    @Override
    public Screen getRatingType() {
        return Screen.USER_EVENT_RATING;
    }

    @Override
    public long getSourceKind() {
        return 2L;
    }

    /**
     * A notification matches only when both its type and its related object id agree, and a null
     * relatedObjId never matches; type 404 with relatedObjId 7 matches only the source built for
     * user event 7.
     */
    @Override
    public boolean matchesError(final NotificationData data) {
        // 404 is the notification type reported for this kind of rating
        if (data.type != 404) {
            return false;
        }
        return data.relatedObjId != null && data.relatedObjId.longValue() == userEventId;
    }

    /**
     * The item passed on wraps the user event the request returns, not the percent and feedback
     * given here.
     */
    @Override
    public void submitRating(final int ratingPercent, final String feedback, final ResultCallback<RatingItem<UserEvent>> callback) {
        controller.getApiCaller().putUserEventRating(userEventId, ratingPercent, feedback, new PutRequestCallBack<UserEvent>() {
            @Override
            protected void requestResult(@Nullable final UserEvent result) {
                if (result == null) {
                    callback.result(null);
                } else {
                    callback.result(new UserEventRatingItem(result));
                }
            }
        });
    }

}
