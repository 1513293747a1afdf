/*
 * Rates a campus service provider held in memory: loadItem answers synchronously with an item
 * wrapping that provider and sends no request. Submissions target the provider's oldest unrated
 * verified check-in and go through putServiceProviderRating. The check-in given to the constructor
 * only supplies its user_rating_percent as the rating id and is not kept. isEnabled always reports
 * false, and the source kind is 1.
 */
package app.rating;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;

import app.deeplink.MainController;
import app.notification.NotificationData;
import app.screens.Screen;
import app.util.ResultCallback;

public final class ServiceProviderRatingSource extends RatingSource<CampusServiceProvider> {

    private final CampusServiceProvider provider;


    public ServiceProviderRatingSource(@NonNull final MainController controller, @NonNull final CampusServiceProvider provider, @NonNull final UserVerifiedCheckin userVerifiedCheckin) {
        super(controller, userVerifiedCheckin.user_rating_percent);
        this.provider = provider;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void loadItem(final ResultCallback<RatingItem<CampusServiceProvider>> callback) {
        callback.result(new ServiceProviderRatingItem(provider));
    }

    @Override
    public Screen getRatingType() {
        return Screen.SERVICE_PROVIDER_RATING;
    }

    @Override
    public long getSourceKind() {
        return 1L;
    }

    @Override
    public boolean matchesError(final NotificationData data) {
        // 601 is the notification type reported for this kind of rating
        if (data.type != 601) {
            return false;
        }

        // Matches only notifications of that type whose related object id equals provider.id; a
        // null id never matches.
        return data.relatedObjId != null && data.relatedObjId.longValue() == provider.id;
    }

    @Override
    public void submitRating(final int ratingPercent, final String feedback, final ResultCallback<RatingItem<CampusServiceProvider>> callback) {
        final UserVerifiedCheckin checkin = provider.getOldestUnratedUserVerifiedCheckin();

        // With no unrated check-in nothing is sent, and the callback gets the unchanged provider
        // at once.
        if (checkin == null) {
            callback.result(new ServiceProviderRatingItem(provider));
            return;
        }

        controller.getApiCaller().putServiceProviderRating(provider.id, checkin.verified_checkin_id, ratingPercent, feedback, new PutRequestCallBack<CampusServiceProvider>() {
            @Override
            protected void requestResult(@Nullable final CampusServiceProvider result, final int errorCode, final String errorMessage) {
                if (result == null) {
                    // A failed request with error code -1 yields null; any other failure hands
                    // back the provider as it was before the submission, so the caller still has
                    // an item to show.
                    callback.result(errorCode == -1 ? null : new ServiceProviderRatingItem(provider));
                } else {
                    callback.result(new ServiceProviderRatingItem(result));
                }
            }
        });
    }

}
