/*
 * Shows a full-screen, transparent page with the current emergency announcement's time and text,
 * closed by long-pressing its button. showIfNeeded pushes the page when the session data holds an
 * emergency announcement and the page is not already open. A long press records the announcement's
 * update time as the read time, closes the page and logs a close event. Each close, including the
 * automatic one when the announcement has gone, is followed by the onboarding and terms-of-use
 * checks.
 */
package app.calvevex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.LongPressableButton;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;

import app.account2.TermsOfUseAcceptancePage;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import onboarding.OnboardingPage;

public class EmergencyNotificationPage  extends ClosableSubPage  {
    public EmergencyNotificationPage(final MainView mainView) {
        super(mainView);
    }
    
    /**
     * An emergency exists exactly when the social state holds a non-null emergency announcement.
     */
    public static boolean hasEmergencyNotification(@NonNull final MainView mainView) {
        return mainView.getController().getSessionData().getSocialState().getEmergencyAnnouncement() != null;
    }
    
    /**
     * Returns true when there is an emergency notification, opening its page unless it is already
     * open; the caller then shows nothing over it.
     */
    public static boolean showIfNeeded(@NonNull final MainView mainView) {
        if (!hasEmergencyNotification(mainView)) {
            return false;
        }
        // findPage keeps repeated calls from stacking a second copy of the page.
        if (mainView.findPage(EmergencyNotificationPage.class) == null) {
            mainView.pushPageOnUiThread(new EmergencyNotificationPage(mainView));
        }
        return true;
    }
    
    @Override
    public void closeSubPage() {
        // Onboarding and terms acceptance are offered after every close path, including the
        // self-close in initComponents.
        super.closeSubPage();
        
        OnboardingPage.showOnboardingIfNeeded(mainView, false);
        TermsOfUseAcceptancePage.showIfRequired(mainView);
    }
    
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.EMERGENCY_NOTIFICATION;
    }
    @Override
    public int getInAnimation() {
        return 4;
    }
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_emergency_notification;
    }
    @Override
    public int getOutAnimation() {
        return 4;
    }
    @Override
    protected void initComponents(final View view) {
        // Re-read when the page is built: if the announcement has gone since showIfNeeded, the
        // page closes itself, which also runs the follow-up checks.
        final UserNotification notification = controller.getSessionData().getSocialState().getEmergencyAnnouncement();
        if (notification == null) {
            closeSubPage();
            return;
        }
        
        final TextView timeView = (TextView) view.findViewById(R.id.subpage_emergency_notification_time_textview);
        final TextView descriptionView = (TextView) view.findViewById(R.id.subpage_emergency_notification_description_textview);
        final LongPressableButton closeButton;
        closeButton = view.findViewById(R.id.subpage_emergency_notification_close_button);
        
        // content_updated_time_epoch is in epoch seconds and is shown as a past time.
        timeView.setText(RETimeFormatter.pastMessageTimeToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(notification.content_updated_time_epoch)));
        descriptionView.setText(UIBUserNotification.getUserNotificationText(controller.getActivity(), notification));
        
        closeButton.setOnLongPressAchievedListener(new LongPressableButton.LongPressAchievedListener() {
            @Override
            public void onLongPressAchieved() {
                // Stores the same update time shown in the time view as the read time.
                controller.getSessionData().getSocialState().setEmergencyReadTime(notification.content_updated_time_epoch);
                // The screen is resolved from the button before closeSubPage, while the page is
                // still in place, and is then used for the close event.
                final Screen currentScreen = controller.resolveAnalyticsContext(closeButton);
                closeSubPage();
                controller.trackEvent(controller.getActivity(), currentScreen, AnalyticsAction.BACK_CLOSE_BUTTON, controller.getCurrentContext(), null);
            }
        });
    }
    @Override
    public boolean isFullScreen() {
        return true;
    }
    @Override
    public boolean isTransparent() {
        return true;
    }
 }
