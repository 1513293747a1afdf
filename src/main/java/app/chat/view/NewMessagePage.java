/*
 * User-search page for choosing who to message. With an empty query and a known current user it
 * lists that user's friends instead of searching, and in every other case it falls back to the
 * inherited search. Selecting a user goes through CommunityPermissions to open that user's profile
 * or a prompt.
 */
package app.chat.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;

import app.account.UserSearchList;
import app.community.CommunityPermissions;
import app.screens.Screen;
import app.util.CommonUtils;
import app.util.ResultCallback;

public class NewMessagePage extends UserSearchList {

    public NewMessagePage(MainView controller) {
        super(controller);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SELECT_USER;
    }

    @Override
    protected int getMinQueryLength() {
        // A minimum of 0 lets an empty query reach performSearch, which is what makes the friends
        // branch reachable.
        return 0;
    }

    @NonNull
    @Override
    protected String getHint() {
        return controller.getActivity().getString(R.string.message_to);
    }

    @Override
    protected void performSearch(final String text, final ResultCallback callback) {
        final long currentUserId = controller.getCurrentUserId();

        // A current user id of 0 is treated as having no user, so an empty query then goes to the
        // inherited search instead.
        if (CommonUtils.isEmpty(text) && currentUserId != 0) {
            // Fetches the current user's friends, passing that user's id twice along with the
            // arguments 1 and 50.
            controller.getApiCaller().getUserFriends(currentUserId, currentUserId, 1, 50, new GetRequestCallBack<ResourcesListResource<User>>() {
                @Override
                protected void requestResult(@Nullable ResourcesListResource<User> usersList) {
                    // A null response is passed to the callback as null; otherwise only the inner
                    // resourcesList is handed on.
                    if (usersList == null) {
                        callback.result(null);

                        return;
                    }

                    callback.result(usersList.resourcesList);
                }
            });
        }
        else
            super.performSearch(text, callback);
    }

    @Override
    protected void onItemSelected(@NonNull User user) {
        CommunityPermissions.openProfileOrPrompt(mainView, user.id, 1);
    }
}
