/*
 * Hosts the sign-up form as a closable full-screen sub-page and chooses which registration route
 * to open. openSignUp and openNextPage log out any current user, then branch on the app's auth
 * integration. Without an integration they open the sign-up or login page; with one, openNextPage
 * loads integration credentials when integration data and a stored school id exist. Once open, the
 * page hands its view to SignUpForm and listens to model and session events. Each event re-checks
 * the session on the UI thread and, when the session state is 2 and app configuration is loaded,
 * closes the page and offers the terms of use.
 */
package app.registration;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;

import app.account2.TermsOfUseAcceptancePage;
import app.deeplink.MainController;
import app.integration.sync.IntegrationController;
import app.listeners.EmptySocialListener;
import app.listener2.NoOpListener;
import app.login.LoginPage;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import home.HomePage;
import app.help.HelpFeedbackPage;

/**
 * Created only through openSignUp, because the constructor is private.
 */
public class SignUpPage extends ClosableSubPage {
    private final SignUpForm signUpForm;

    private SignUpPage(MainView mainView, long lastSelectedSchoolId, @NonNull School lastSelectedSchool) {
        super(mainView);
        signUpForm = new SignUpForm(controller, mainView, this, lastSelectedSchoolId, lastSelectedSchool);
    }

    /**
     * Uses the stored school id and the session's school, and does nothing if either is null. The
     * page opens on the app's page container, not on the given view.
     */
    public static void openSignUpForCurrentSchool(@NonNull MainView mainView) {
        MainController app = mainView.getController();
        Long lastSelectedSchoolId = app.getLastSelectedId();
        School lastSelectedSchool = app.getSessionData().getSchoolState().getSchool();
        MainView modelView = app.getPageContainer();

        if (lastSelectedSchoolId != null && lastSelectedSchool != null) {
            openSignUp(modelView, lastSelectedSchoolId, lastSelectedSchool);
        }
    }

    /**
     * Any current user is logged out first. With no auth integration the sign-up page opens; with
     * one, control passes to openNextPage, which logs out again only if a user is still current.
     */
    public static void openSignUp(MainView mainView, long lastSelectedSchoolId, School lastSelectedSchool) {
        MainController app = mainView.getController();
        if (app.getUserService().getCurrentUser() != null) {
            app.getActivity().getService().getApiBridge().logout();
        }

        IntegrationController serviceIntegration = app.getServiceHolder().getAppAuthAccount();
        if (serviceIntegration == null) {
            mainView.openPage(new SignUpPage(mainView, lastSelectedSchoolId, lastSelectedSchool));
        } else {
            openNextPage(mainView);
        }
    }

    /**
     * Returns without logging out or opening anything when no page is open; the top page is needed
     * further down by the integration handler. A missing integration, or one with no integration
     * data, opens the login page. With data and a stored school id, the credentials are loaded on
     * the current top page; with no stored id, nothing opens.
     */
    public static void openNextPage(MainView modelView) {
        BasePage topPage = modelView.getPagesContainer().getTopPage();
        if (topPage == null) {
            return;
        }

        MainController app = modelView.getController();
        if (app.getUserService().getCurrentUser() != null) {
            app.getActivity().getService().getApiBridge().logout();
        }

        IntegrationController serviceIntegration = app.getServiceHolder().getAppAuthAccount();
        if (serviceIntegration == null) {
            modelView.openPage(new LoginPage(modelView));
        } else {
            IntegrationData integrationData = serviceIntegration.getIntegrationData();
            if (integrationData == null) {
                modelView.openPage(new LoginPage(modelView));
            } else {
                Long lastSelectedSchoolId = app.getLastSelectedId();
                if (lastSelectedSchoolId != null) {
                    new IntegrationRegistrationHandler(app, modelView, topPage, lastSelectedSchoolId,
                            modelView.getController().getSessionData().getSchoolState().getSchool(), serviceIntegration, integrationData).loadCredentials();
                }
            }
        }
    }
    /**
     * Posts finishSignUp to the UI thread, because it changes pages.
     */
    private void refreshFromModel() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishSignUp();
            }
        });
    }
    /**
     * Acts only when the user service reports session state 2 and app configuration is loaded; in
     * any other case the page stays open. The root is swapped for HomePage before this page
     * closes, and only when configuration makes home the default tab. TermsOfUseAcceptancePage
     * then decides whether to show itself.
     */
    private void finishSignUp() {
        if (controller.getUserService().getSessionState() == 2) {
            AppConfiguration appConfig = controller.getSessionData().getSchoolState().getAppConfiguration();
            if (appConfig == null) {
                return;
            }

            if (appConfig.is_home_default_tab) {
                mainView.setRootPageOnUiThread(new HomePage(mainView));
            }

            closeSubPage();
            TermsOfUseAcceptancePage.showIfRequired(mainView);
        }
    }
    @Override
    protected void actionHelpButton(@NonNull ActionCallback actionCallback) {
        // The keyboard is hidden before the help page covers the form.
        UiHelper.hideKeyboard(controller.getActivity(), view);
        openPage(new HelpFeedbackPage(mainView));
        actionCallback.complete();
    }
    @Override
    protected int getSoftInputMode() {
        return 32;
    }
    @Override
    public int getLayoutID() {
        return R.layout.subpage_create_new_profile_generic;
    }
    @Override
    protected int getTitleStringResId() {
        return R.string.sign_up;
    }
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.REGISTRATION_PAGE;
    }
    @Override
    public void initComponents(View v) {
        signUpForm.bindViews(v);

        // A model pause and a session clear both lead to the same session check in finishSignUp.
        addModelListener(new EmptySocialListener() {
            @Override
            public void onPaused() {
                refreshFromModel();
            }
        });

        addSessionManagerListener(new NoOpListener() {
            @Override
            public void onClear() {
                refreshFromModel();
            }
        });
    }
    /**
     * Besides the base wait view, this hides the validate button while waiting and shows it again
     * afterwards. The keyboard is hidden only when the wait view appears. The UI changes are
     * posted to the UI thread.
     */
    @Override
    public void setWaitViewVisible(boolean visible) {
        super.setWaitViewVisible(visible);

        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setValidateButtonVisible(!visible);
                if (visible) {
                    UiHelper.hideKeyboard(controller.getActivity(), view);
                }
            }
        });
    }
    @Override
    public boolean isFullScreen() {
        return true;
    }
    /**
     * The exit animation depends on the session state when the page closes: state 2 selects a
     * different value from every other state.
     */
    @Override
    public int getOutAnimation() {
        if (controller.getUserService().getSessionState() == 2) {
            return 4;
        }

        return 1;
    }
    @Override
    public int getInAnimation() {
        return 0;
    }
}
