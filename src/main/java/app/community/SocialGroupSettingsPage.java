/*
 * Shows a settings sub page for one social group, with a button that opens notification settings
 * and a button that leaves the group. `refreshUIImpl` reads the group from social session state
 * and requests the user's notification settings. Once the response arrives, `refreshUIRun` runs on
 * the UI thread and closes the page if either piece is missing; otherwise it shows the wait view
 * while a leave request is pending. The `leaving` flag is shared between the leave click and its
 * API result.
 */
package app.community;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.listeners.EmptySocialListener;
import notificationsettings.NotificationSettingsPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.ResultCallback;

import java.util.List;

public class SocialGroupSettingsPage extends ClosableSubPage {
    @Nullable
    private final Long groupId;

    @Nullable
    private SocialGroup group = null;

    @Nullable
    private List<UserNotificationSetting> notificationSettings = null;

    /**
     * True from the leave click until the membership update's result arrives; it blocks repeated
     * leave requests and keeps the wait view showing across refreshes.
     */
    private boolean leaving = false;

    public SocialGroupSettingsPage(MainView mainView, @Nullable Long groupId) {
        super(mainView);

        this.groupId = groupId;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.SOCIAL_GROUP_SETTINGS;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_social_group_settings;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.settings;
    }

    @Override
    protected void initComponents(View view) {
        view.findViewById(R.id.component_group_settings_ui_notifications_button).setOnClickListener(new ClickListener(AnalyticsAction.NOTIFICATIONS_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                openPage(new NotificationSettingsPage(mainView));
                callback.complete();
            }
        });

        // Ignored until the group has loaded and while a leave is in flight. The click's action
        // callback completes straight away, without waiting for the membership result.
        view.findViewById(R.id.component_group_settings_ui_leave_button).setOnClickListener(new ClickListener(AnalyticsAction.LEAVE_GROUP) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                if (group == null) {
                    return;
                }

                if (leaving) {
                    return;
                }

                setWaitViewVisible(true);

                leaving = true;

                controller.getApiCaller().updateGroupMembership(group.id, false, new ResultCallback<Boolean>() {
                    @Override
                    public void result(@Nullable Boolean gotSuccess) {
                        leaving = false;

                        // Only a result other than `Boolean.TRUE` (false or null) triggers a
                        // refresh; with `leaving` now false, that hides the wait view or closes
                        // the page if data has gone missing.
                        if (!Boolean.TRUE.equals(gotSuccess)) {
                            refreshUI();
                        }
                    }
                });
                callback.complete();
            }
        });

        addModelListener(new EmptySocialListener() {
            @Override
            public void onLoggedIn() {
                refreshUI();
            }
        });

        refreshUI();
    }

    /**
     * The group is read from session state before the request starts. A null response sets the
     * settings to null, so the UI refresh will close the page.
     */
    @Override
    protected void refreshUIImpl(@NonNull final Runnable done) {
        group = controller.getSessionData().getSocialState().findSocialGroupById(groupId);

        controller.getApiCaller().getUserNotificationSettings(new GetRequestCallBack<ResourcesListResource<UserNotificationSetting>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserNotificationSetting> resources) {
                if (resources == null) {
                    notificationSettings = null;
                } else {
                    notificationSettings = resources.resourcesList;
                }

                // The UI update is posted to the UI thread, but `done` runs straight away on the
                // callback's own thread.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUIRun();
                    }
                });

                done.run();
            }
        });
    }

    /**
     * True when either the group or the notification settings could not be loaded.
     */
    private boolean isDataIncomplete() {
        return group == null || notificationSettings == null;
    }

    @Override
    protected void refreshUIRun() {
        if (isDataIncomplete()) {
            closeSubPage();
            return;
        }

        setWaitViewVisible(leaving);
    }
}
