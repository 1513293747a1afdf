/*
 * Top notification settings page. With no path, no parent and depth 0, it fetches settings from
 * the API, and it reports its own analytics screen.
 */
package notificationsettings;

import androidx.annotation.NonNull;

import app.screens.Screen;

import com.jalladex.view.MainView;

public class NotificationSettingsPage extends AbstractNotificationSettingsPage {
    
    public NotificationSettingsPage(@NonNull MainView mainView) {
        super(mainView, null, null, 0);
    }
    
    @Override
    public @NonNull Screen getAnalyticsCurrentContext() {
        return Screen.USER_NOTIFICATION_SETTINGS;
    }
}
