/*
 * Page about another user that picks a strategy from viewMode, either chat or profile, and lets it
 * supply the title, layout, analytics screen and component setup. initComponents lets the strategy
 * build its views, then registers listeners that call refreshUI after session loading, on pause,
 * and for notification types 201 or 211 about this user. refreshUIRun keeps the latest current
 * user and app configuration and waits until both are known before it fetches the profile user. On
 * success it stores profileUser, where the strategy and the action buttons read it, and runs the
 * strategy's refreshChatPage on the UI thread. A null user closes the page with the HTTP code.
 */
package app.chat;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.listeners.EmptySocialListener;
import app.notification.NotificationData;
import app.screens.Screen;
import app.listener2.NoOpListener;
import app.tuple.NonNullPair;

import java.util.List;

public final class UserProfilePage extends ClosableSubPage {
    /**
     * Identifies the user shown; used for the fetch, for notification matching and in the page id.
     */
    private final long userId;
    private final int viewMode;

    /**
     * Keeps the last non-null value seen, so a refresh where the service briefly returns null can
     * still go on.
     */
    @Nullable private AppConfiguration appConfiguration = null;
    @Nullable private User currentUser = null;
    /**
     * Package-private so that strategies can read it; null until the first successful getUser
     * response.
     */
    @Nullable User profileUser = null;

    private final UserPageStrategy strategy;

    @Deprecated
    public UserProfilePage(MainView mainView, long userId, int viewMode) {
        super(mainView);
        this.userId = userId;
        this.viewMode = viewMode;
        // view mode 1 shows the chat, any other the profile
        this.strategy = viewMode == 1 ?
                new OtherUserChatStrategy(controller, this.mainView, this) :
                new OtherUserProfilePage(controller, this.mainView, this);
    }

    public long getUserId() {
        return userId;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return strategy.getAnalyticsCurrentContext();
    }

    @Override
    public int getLayoutID() {
        return strategy.getLayoutID();
    }

    @Override
    public String getPageUniqueID() {
        // Appending userId and viewMode keeps the chat and profile pages of one user apart. For
        // example, user 42 in mode 1 adds "421" to the base id.
        return super.getPageUniqueID() + userId + viewMode;
    }

    @Override
    protected int getTitleStringResId() {
        return strategy.getTitleStringResId();
    }

    @Override
    @NonNull
    protected Long getLogEventPageViewedExtraId() {
        return userId;
    }

    @Override
    public void initComponents(View rootView) {
        setMoreButtonVisible(false);

        strategy.initComponents(rootView);

        addSessionManagerListener(new NoOpListener() {
            @Override
            public void onLoadFinished() {
                refreshUI();
            }
        });
        addModelListener(new EmptySocialListener() {
            @Override
            public boolean onEventHandled(NotificationData notificationData) {
                if ((notificationData.type == 201) ||
                        (notificationData.type == 211)) {
                    // equals returns false for a null notification userId instead of throwing.
                    if (Long.valueOf(userId).equals(notificationData.userId)) {
                        refreshUI();
                    }
                }
                return false;
            }

            @Override
            public void onPaused() {
                refreshUI();
            }
        });

        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        super.refreshUIRun();

        User cUser = controller.getUserService().getCurrentUser();
        if (cUser != null) {
            currentUser = cUser;
        }
        AppConfiguration conf = controller.getSessionData().getSchoolState().getAppConfiguration();
        if (conf != null) {
            appConfiguration = conf;
        }
        // Both values are needed before the fetch; without them this refresh stops here.
        if (currentUser == null || appConfiguration == null) {
            return;
        }

        controller.getApiCaller().getUser(userId, new GetRequestCallBack<User>() {
            @Override
            protected void requestResult(@Nullable User user, int responseCode, String response) {
                if (user == null) {
                    closeSubPageWithHttpErrorCode(responseCode);
                    return;
                }

                profileUser = user;
                // The more button is hidden for the profile strategy and shown for any other once
                // the user has loaded.
                setMoreButtonVisible(!(strategy instanceof OtherUserProfilePage));
                setWaitViewVisible(false);

                // The strategy refresh is posted to the activity's UI thread rather than run
                // inside the request callback.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        strategy.refreshChatPage();
                    }
                });
        }
    }); }

    @Override
    protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> notificationType) {
        // Adds the NEW_CHAT_MESSAGE type paired with this userId to the list the caller passes in.
        notificationType.add(new NonNullPair<NotificationHelper.NotificationType, Long>(NotificationHelper.NotificationType.NEW_CHAT_MESSAGE, userId));
    }

    @Override
    protected void actionContextButton(@NonNull ActionCallback finishCallback) {
        // Taps do nothing until the profile user has loaded, so the strategy never receives a null
        // user.
        if (profileUser == null) {
            return;
        }

        strategy.onUserAction(profileUser, finishCallback);
    }

    @Override
    protected void actionAvatarButton(@NonNull ActionCallback finishCallback) {
        // The avatar button behaves exactly like the context button.
        actionContextButton(finishCallback);
    }

}
