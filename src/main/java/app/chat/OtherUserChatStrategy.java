/*
 * Runs the chat mode of the user profile page. It creates the ChatComponent once the app
 * configuration, the current user and the profile user are all known, and passes images received
 * by the page on to it. An image that arrives before the component exists is stored in avatar and
 * given to the constructor, while later images are sent straight away. Both paths lock on this
 * strategy, so an image cannot fall between the null check and the creation. Tapping a user hides
 * the keyboard and opens that user's profile.
 */
package app.chat;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;

import app.community.CommunityPermissions;
import app.deeplink.MainController;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import events.Listener;
import events.EmptyListener;

class OtherUserChatStrategy extends UserPageStrategy {
    /**
     * Created lazily by refreshChatPage and registered with the page as a killable resource; read
     * and written under this strategy's monitor.
     */
    @Nullable
    private ChatComponent chatResource = null;
    /**
     * Holds an image received before chatResource existed; it is read only when the component is
     * created.
     */
    @Nullable
    private Bitmap avatar = null;

    OtherUserChatStrategy(MainController controller, MainView mainView, UserProfilePage page) {
        super(controller, mainView, page);
    }

    @Override
    public int getTitleStringResId() { return R.string.chat; }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.OTHER_USER_CHAT;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_other_user_chat;
    }

    @Override
    public void initComponents(View rootView) {
        page.addActivityListener(new EmptyListener() {
            @Override
            public void onResultReceived(@NonNull Listener.Result result) {
                // result code 3 carries an image to send in the chat
                if (result.resultCode == 3) {
                    synchronized (OtherUserChatStrategy.this) {
                        if (chatResource == null) {
                            avatar = result.bitmap;
                        } else {
                            chatResource.sendImage(result.bitmap);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void refreshChatPage() {
        // Each missing prerequisite ends the call quietly, and a later refresh tries again; the
        // title is set only on this path, before the component exists.
        if (chatResource == null) {
            AppConfiguration conf = controller.getSessionData().getSchoolState().getAppConfiguration();
            if (conf == null) {
                return;
            }
            User user = controller.getUserService().getCurrentUser();
            if (user == null) {
                return;
            }
            User profileUser = page.profileUser;
            if (profileUser == null) {
                return;
            }

            page.setTitleComponentText(profileUser.username);

            synchronized (this) {
                // Checked again under the lock, because two calls that both passed the outer check
                // would otherwise build two components.
                if (chatResource == null) {
                    chatResource = new ChatComponent(controller, mainView, page, conf, user, profileUser, page.getView(), avatar);
                    page.addKillableResource(chatResource);
                }
            }
        }

        // Once the component exists, every call refreshes its header.
        chatResource.refreshHeader();
    }

    @Override
    void onUserAction(@NonNull User user, @NonNull final ActionCallback resultCallback) {
        UiHelper.hideKeyboard(controller.getActivity(), page.getView());
        CommunityPermissions.openUserProfile(mainView, user.id);
        // Reports the opened user's id back through the callback as its extra.
        resultCallback.executeWithExtra(user.id);
    }
}
