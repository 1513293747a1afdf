/*
 * Registers a user whose credentials come from an external integration's auth flow, building on
 * RegistrationHandler's handling of results and errors. loadCredentials starts the flow and keeps
 * the returned credentials in a field. With a school, submitCredentials creates the user behind a
 * loading dialog and leaves a pendingAction that starts a sync once the base class reports
 * success. Without a school, checkAcademicAccount logs in with the credentials directly, and a 409
 * registration error with stored credentials falls back to that same login. Each path shows the
 * page's wait view first, and the error and login branches hide it again.
 */
package app.registration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.deeplink.MainController;
import app.integration.IntegrationAuthFlow;
import app.integration.IntegrationAuthLoginPage;
import app.integration.sync.IntegrationController;
import app.integration.sync.SyncCredentials;
import app.tuple.Pair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import welcome.WelcomePage;

class IntegrationRegistrationHandler extends RegistrationHandler {
    @NonNull private final IntegrationController integrationView;
    @NonNull private final IntegrationData       integrationData;


    /**
     * Credentials from the latest auth flow, or null before the flow returns or when it returned
     * none; showRegistrationError reads them, and so does checkAcademicAccount after a successful
     * login.
     */
    @Nullable private SyncCredentials credentials = null;


    IntegrationRegistrationHandler(final MainController app,
                                   final MainView controller,
                                   @NonNull final BasePage page,
                                   final long schoolId,
                                   @Nullable final School school,
                                   @NonNull final IntegrationController integrationView,
                                   @NonNull final IntegrationData integrationData) {
        super(app, controller, page, schoolId, school);
        this.integrationView = integrationView;
        this.integrationData = integrationData;
    }

    private void submitCredentials(@NonNull final IntegrationData integrationData, final SyncCredentials credentials) {
        page.setWaitViewVisible(true);

        // A null school here reports a 409 with an empty error type, which showRegistrationError
        // below sends to checkAcademicAccount when credentials are stored.
        if (school == null) {
            onRegistrationResult(null, null, null, "", 409);
            return;
        }

        final long schoolId = school.id;
        final long integrationId = integrationData.id;
        final String username = credentials.username;
        final String password = credentials.password;
        final PostRequestCallBack<User> callback = new PostRequestCallBack<User>() {
            @Override
            public void requestResult(final User result, final int resultCode, final String errorType) {
                // Set before onRegistrationResult because the base class runs and clears
                // pendingAction only on a successful result; on failure it stays set until
                // loadCredentials resets it.
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }

                        final SyncCredentials syncCredentials;
                        // When the user entered no username, the sync uses the created account's
                        // email with the entered password; otherwise the entered credentials are
                        // used as given.
                        if (CommonUtils.isEmpty(username)) {
                            syncCredentials = new SyncCredentials(result.email, password);
                        } else {
                            syncCredentials = credentials;
                        }
                        integrationView.requestSync(syncCredentials, null);
                        integrationView.startSyncInBackground(syncCredentials);
                    }
                };
                onRegistrationResult(null, null, result, errorType, resultCode);
            }
        };

        app.showLoadingDialog(new MainController.DialogOptions()
                .setMessageRes(R.string.connecting)
                .setAction(new Runnable() {
                    @Override
                    public void run() {
                        app.getApiCaller().postUser(
                                schoolId,
                                integrationId,
                                username,
                                password,
                                callback
                        );
                        callback.waitForRequestCompletion();
                    }
                }));
    }

    private void returnToWelcome(@NonNull final SyncCredentials enteredCredentials) {
        // Closes the integration login page only if it is on top, then stores the credentials and
        // reloads personas on the welcome page; with no welcome page found, nothing is stored.
        if (controller.getPagesContainer().getTopPage() instanceof IntegrationAuthLoginPage) {
            controller.getPagesContainer().getTopPage().closeSubPage();
        }
        WelcomePage welcomePage = controller.findPage(WelcomePage.class);
        if (welcomePage == null) {
            return;
        }

        app.getSessionData().getSocialState().storeCredentialsSafely(enteredCredentials);

        welcomePage.loadSchoolPersonas(null);
    }

    private void checkAcademicAccount(@NonNull final SyncCredentials enteredCredentials) {
        final String password = enteredCredentials.password;
        // No password means there is nothing to check, and the wait view is hidden.
        if (CommonUtils.isEmpty(password)) {
            page.setWaitViewVisible(false);
            return;
        }

        // auth_method 2 lets a 403 be read as bad credentials, and auth_method 1 sends only the
        // password, with no username.
        final boolean requiresCredentials = integrationData.auth_method == 2;
        final String username = integrationData.auth_method == 1 ? null : enteredCredentials.username;
        app.getApiCaller().loginAcademicAccount(
                schoolId,
                username,
                password,
                new NonNullResultCallback<Pair<AcademicAccount, Integer>>() {
                    @Override
                    public void result(@NonNull final Pair<AcademicAccount, Integer> result) {
                        // Only when there is no school does a 404 set the
                        // academic-account-not-found flag and send the user back to the welcome
                        // page.
                        if (school == null && result.getSecond() != null && result.getSecond() == 404) {
                            app.getAccountService().setAcademicAccountNotFound(true);
                            returnToWelcome(enteredCredentials);
                            return;
                        }

                        if (result.getFirst() == null) {
                            // A code of -1 skips the dialog but still hides the wait view; any
                            // other failure, a null code included, shows a dialog.
                            if (result.getSecond() == null || result.getSecond() != -1) {
                                // For example, auth_method 2 with code 403 gives the credentials
                                // message and clears the stored credentials, while auth_method 1
                                // with 403, or any other code, gives the server message.
                                final int messageId = requiresCredentials && CommonUtils.objectsEqual(result.getSecond(), 403)
                                        ? R.string.integration_error_message_credentials
                                        : R.string.integration_error_message_server;
                                if (messageId == R.string.integration_error_message_credentials) {
                                    app.getSessionData().getSocialState().storeCredentialsSafely(null);
                                }

                                UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(app.getActivity()).setMessageRes(messageId));
                            }
                            page.setWaitViewVisible(false);
                            return;
                        }

                        // Reads the field, not enteredCredentials, so the sync uses whatever
                        // loadCredentials last stored, which may be null.
                        final SyncCredentials credentials = IntegrationRegistrationHandler.this.credentials;
                        // Sync runs only after a successful login, and it uses the current user's
                        // username when the credentials have none.
                        integrationView.requestSync(null, null);

                        SyncCredentials successCredentials = null;
                        if (credentials != null) {
                            // An empty username is replaced by the current user's username when
                            // there is one; credentials that have a username are also saved to the
                            // session before use, and a null field leaves successCredentials null.
                            if (CommonUtils.isEmpty(credentials.username)) {
                                final User user = app.getUserService().getCurrentUser();
                                if (user != null) {
                                    successCredentials = new SyncCredentials(user.username, credentials.password);
                                } else {
                                    successCredentials = credentials;
                                }
                            } else {
                                app.getSessionData().getSocialState().storeCredentialsSafely(credentials);
                                successCredentials = credentials;
                            }
                        }
                        integrationView.startSyncInBackground(successCredentials);

                        page.setWaitViewVisible(false);
                    }
                });
    }

    @Override
    void showRegistrationError(@Nullable final String email, @Nullable final String errorType, final int errorCode) {

        SyncCredentials credentials = this.credentials;

        // A 409 with stored credentials is not shown as an error; instead it starts the
        // academic-account login with those credentials.
        if (errorCode == 409 && credentials != null) {
            checkAcademicAccount(credentials);
        } else if (errorCode == 403 && "account_data".equals(errorType)) {
            // A 403 of type account_data gets the integration credentials message instead of the
            // base class's dialogs.
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(app.getActivity()).setMessageRes(R.string.integration_error_message_credentials));
            page.setWaitViewVisible(false);
        } else {
            super.showRegistrationError(email, errorType, errorCode);
        }
    }

    public void loadCredentials() {
        // Clears state from any earlier attempt, so a stale pendingAction or old credentials
        // cannot carry into this one.
        this.credentials = null;
        this.pendingAction = null;
        page.setWaitViewVisible(true);

        IntegrationAuthFlow.startIntegrationAuth(
                app,
                integrationView,
                integrationData,
                new ResultCallback<SyncCredentials>() {
                    @Override
                    public void result(@Nullable final SyncCredentials result) {
                        credentials = result;
                        // A null result ends with the wait view hidden and nothing submitted;
                        // otherwise the presence of a school decides between creating the user and
                        // logging in directly.
                        if (result == null) {
                            page.setWaitViewVisible(false);
                        } else {
                            if (school == null) {
                                checkAcademicAccount(result);
                            } else {
                                submitCredentials(integrationData, result);
                            }
                        }
                    }
                });

    }
}
