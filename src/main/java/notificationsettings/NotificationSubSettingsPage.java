/*
 * Page for one group of notification settings, opened from a parent page's row. It gets the path
 * leading to it, the group as its parent and a deeper depth. It lists the group's sub items and
 * reports the sub-settings analytics screen.
 */
package notificationsettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.Screen;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.view.MainView;

import java.util.List;

public class NotificationSubSettingsPage extends AbstractNotificationSettingsPage {
    
    NotificationSubSettingsPage(@NonNull MainView mainView, @Nullable List<UserNotificationSetting> settings, @NonNull UserNotificationSetting parentSetting, int depth) {
        super(mainView, settings, parentSetting, depth);
    }
    
    @Override
    public @NonNull Screen getAnalyticsCurrentContext() {
        return Screen.USER_NOTIFICATION_SUB_SETTINGS;
    }
}
