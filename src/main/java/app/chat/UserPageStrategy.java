/*
 * Base for the modes a UserProfilePage can run in. It holds the controller, the main view and the
 * owning page, and the page hands its title, analytics screen, layout, component setup, chat
 * refresh and user action to it. onUserAction does nothing unless a subclass overrides it.
 */
package app.chat;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;

import app.deeplink.MainController;
import app.screens.Screen;

abstract class UserPageStrategy {
    final MainController controller;
    final MainView mainView;
    final UserProfilePage page;

    UserPageStrategy(MainController controller, MainView mainView, UserProfilePage page) {
        this.controller = controller;
        this.mainView = mainView;
        this.page = page;
    }

    public abstract int getTitleStringResId();
    public abstract Screen getAnalyticsCurrentContext();
    public abstract int getLayoutID();
    public abstract void initComponents(View view);

    public abstract void refreshChatPage();
    void onUserAction(@NonNull User user, @NonNull final ActionCallback resultCallback) {
    }
}
