/*
 * Extends the API bridge so that requests for store announcements, user favorites and user
 * notifications pass their callbacks through the service's API manager before the base request
 * runs. For the single-callback announcements call, the wrapped callback goes straight to the base
 * method. The two varargs calls first merge all their callbacks into one anonymous callback that
 * hands each response to a RequestBatchCallBack over the whole array; that single callback is what
 * gets wrapped, so the wrapping applies once per response rather than once per listener.
 */
package app.requestfilter;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;
import com.jalladex.studentlifemobileapi.SLMAPICallBack;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

public class ReviewAccountBridge extends SLMAPIBridge {
    
    /**
     * Used on every overridden call to reach the API manager that supplies the wrappers.
     */
    @NonNull
    private final REService reService;
    
    public ReviewAccountBridge(@NonNull REService reService, SLMAPIBridgeProperties bridgeProperties, SLMAPICallBack apiCallBack) {
        super(bridgeProperties, apiCallBack);
        this.reService = reService;
    }
    
    @Override
    public void getStoreAnnouncements(Long schoolId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callback) {
        super.getStoreAnnouncements(schoolId, page, pageSize, reService.getApiManager().wrapStoreAnnouncementsCallback(callback));
    }
    
    // Has multiple callbacks...
    @Override
    public void getUserFavorites(boolean onlyDinings, GetRequestCallBack<ResourcesListResource<UserFavorite>>... callback) {
        super.getUserFavorites(onlyDinings, reService.getApiManager().wrapUserFavoritesCallback(new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<ResourcesListResource<UserFavorite>> result) {
                // A new batch over the caller's callback array is created for each response and
                // given that response.
                new RequestBatchCallBack<>(callback).requestCompleted(result);
            }
        }));
    }
    
    // Has multiple callbacks...
    @Override
    public void getUserNotifications(int page, GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>... callback) {
        super.getUserNotifications(page, reService.getApiManager().wrapUserNotificationsCallback(new GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<PaginatedResourcesListResource<UserNotification>> result) {
                // Same merging as for favorites, with the paginated notification result.
                new RequestBatchCallBack<>(callback).requestCompleted(result);
            }
        }));
    }
}
