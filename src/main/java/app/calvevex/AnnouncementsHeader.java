/*
 * Keeps the campus guide header's announcements, QR and security buttons in step with the
 * signed-in user and the session data. The constructor looks up the views in the page's own layout
 * and wires the announcements button to open the announcements page. It then registers session and
 * model listeners and runs all three updates once, so the header is right before any event
 * arrives. Each listener re-runs only the updates tied to its event. The anonymous listeners
 * registered on the page hold this object, so callers may discard it.
 */
package app.calvevex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import accessibility.AccessibilityUtils;
import app.announcement.AnnouncementsPage;
import app.deeplink.MainController;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import ui.attrs.RowAlignmentUtils;

class AnnouncementsHeader {
    @NonNull
    private final MainController controller;
    
    @NonNull
    private final MainView mainView;
    
    @NonNull
    private final BasePage page;
    
    /**
     * Shown or hidden as a whole by updateAnnouncementsVisibility; its badge and content
     * description are refreshed only when it is made visible.
     */
    private final View announcementsButtonContainer;
    private final TextView announcementsCounterView;
    
    private final View announcementsButton;
    
    AnnouncementsHeader(@NonNull final MainView mainView, @NonNull final BasePage page) {
        this.controller = mainView.getController();
        this.mainView = mainView;
        this.page = page;
        this.announcementsButtonContainer = this.page.getView().findViewById(R.id.header_campus_guide_announcements_button_container);
        this.announcementsCounterView = (TextView) this.page.getView().findViewById(R.id.header_campus_guide_announcements_counter_textview);
        
        this.announcementsButton = this.page.getView().findViewById(R.id.header_campus_guide_announcements_button);
        // ClickListener is given the analytics action, and the callback is executed only after the
        // announcements page has been requested.
        announcementsButton.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_ANNOUNCEMENT_BUTTON) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
                mainView.openPage(new AnnouncementsPage(mainView));
                callback.execute();
            }
        });
        
        // After session data loads, both the user-dependent QR button and the announcement count
        // may have changed, so both are refreshed.
        page.addSessionManagerListener(new NoOpListener() {
            @Override
            public void onLoadFinished() {
                updateQRButtonVisibility();
                updateAnnouncementsVisibility();
            }
        });
        
        // Each model event refreshes only the button tied to it: pause updates the QR button,
        // logout the security button, and restart the announcements.
        page.addModelListener(new EmptySocialListener() {
            @Override
            public void onPaused() {
                updateQRButtonVisibility();
            }
           
            @Override
            public void onLoggedOut() {
                updateSecurityButtonVisibility();
            }
    
            @Override
            public void onRestarted() {
                updateAnnouncementsVisibility();
            }
        });
        
        // Initial pass, so the header reflects the current state before any listener fires.
        updateAnnouncementsVisibility();
        updateSecurityButtonVisibility();
        updateQRButtonVisibility();
    }
    
    private void updateAnnouncementsVisibility() {
        // The container is shown only when there is no current user; a signed-in user hides it and
        // also skips the badge work below.
        final boolean v = controller.getUserService().getCurrentUser() == null;
        final boolean isVisible = v;
        
        // Posted to the UI thread so this method can be called from listener callbacks on any
        // thread.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                announcementsButtonContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });
        
        // With the container hidden, the content description and badge are left as they were.
        if (!v) {
            return;
        }
        
        final int announcementsCount = controller.getSessionData().getSocialState().getAnnouncementCount();
        
        // The content description is the localized announcements label followed by a spoken count,
        // so screen readers hear the number the badge shows.
        AccessibilityUtils.setContentDescription(announcementsButton, controller.getActivity().getString(R.string.announcements) + RowAlignmentUtils.getCountDescription(controller.getActivity(), announcementsCount));
        
        // The badge update is routed to the UI thread, like the visibility change above.
        UiHelper.setBadgeOnUiThread(controller.getActivity(), announcementsCounterView, announcementsCount);
    }
    
    private void updateQRButtonVisibility() {
        // QR scanning is offered only to a signed-in user, and only when
        // MainController.isSettingEnabled allows it.
        final boolean visible = controller.getUserService().getCurrentUser() != null && MainController.isSettingEnabled(controller);
        
        page.setQRButtonVisible(visible);
    }
    
    private void updateSecurityButtonVisibility() {
        // Depends only on whether campus services exist, not on the user.
        final boolean visible = MainController.hasCampusServices(controller);
        
        page.setSecurityButtonVisible(visible);
    }
}
