/*
 * Answers another user's friend request with two chained API calls. It first fetches the friend
 * requests tied to otherUserId, then sends an accept or decline for the first request returned.
 * The optional callback gets false when the fetch returns null or an empty list. Otherwise it gets
 * true only when the response call reports HTTP 200. Both outcomes go through
 * NonNullResultCallback.result, which is handed a callback that may be null.
 */
package app.chat;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.net.HttpURLConnection;

import app.deeplink.MainController;
import app.util.NonNullResultCallback;

class FriendRequestHelper {
    static void respondToFriendRequest(MainController controller, long otherUserId, boolean accept, @Nullable NonNullResultCallback<Boolean> callback) {
        controller.getApiCaller().getFriendRequests(otherUserId, new GetRequestCallBack<ResourcesListResource<FriendRequest>>() {
            @Override
            protected void requestResult(ResourcesListResource<FriendRequest> friendRequestResourceList) {
                if (friendRequestResourceList == null || friendRequestResourceList.resourcesList.isEmpty()) {
                    NonNullResultCallback.result(callback, false);
                } else {
                    // Only the first request in the returned list is answered.
                    long requestId = friendRequestResourceList.resourcesList.get(0).id;
                    controller.getApiCaller().putFriendRequestResponse(requestId, accept, new PutRequestCallBack<PlainTextResource>() {
                        @Override
                        public void requestResult(PlainTextResource resource, int responseCode, String response) {
                            // Any other status, such as 204 or 404, is reported as false.
                            NonNullResultCallback.result(callback, responseCode == HttpURLConnection.HTTP_OK);
                        }
                    });
                }
            }
        });
    }

}
