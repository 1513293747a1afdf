/*
 * Holds the state shared by registration handlers and turns a registration response into feedback
 * for the user. onRegistrationResult sends a null user to showRegistrationError, which subclasses
 * may override, and any other user to handleRegisteredUser, which shows a success message, signs
 * in, and then runs pendingAction once.
 */
package app.registration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.deeplink.MainController;
import app.deeplink.StudentLifeApiFacade;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

abstract class RegistrationHandler {

	@NonNull final MainController                    app;
	@NonNull final MainView controller;
    @NonNull final BasePage page;
    final long schoolId;
    @Nullable final School school;

    /**
     * Set by subclasses to run after a successful registration; handleRegisteredUser runs it and
     * then clears it.
     */
    Runnable pendingAction = null;

    RegistrationHandler(@NonNull final MainController app,
                        @NonNull final MainView controller,
                        @NonNull final BasePage page,
                        final long schoolId,
                        @Nullable final School school) {
        this.app = app;
        this.controller = controller;
        this.page = page;
        this.schoolId = schoolId;
        this.school = school;
    }

    private void handleRegisteredUser(@NonNull final User user, @Nullable String enteredEmail, @Nullable String enteredPassword) {
        String email;
        String password;
        boolean useMd5;
        // A non-empty temp_password from the server replaces the entered credentials: the
        // account's email and that password go to connectMD5; otherwise the entered email and
        // password go to connectWithSchool.
        if (!CommonUtils.isEmpty(user.temp_password)) {
            email = user.email;
            password = user.temp_password;
            useMd5 = true;
        } else {
            email = enteredEmail;
            password = enteredPassword;
            useMd5 = false;
        }

        final String successMsg;
        // Status 1 gets the plain success text; any other status gets the text that includes the
        // email chosen above.
        if (user.status == 1){
            successMsg = app.getActivity().getString(R.string.registration_successful);
        } else {
            successMsg = app.getActivity().getString(R.string.registration_successful_with_email, email);
        }

        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(app.getActivity()).setMessage(successMsg));

        final StudentLifeApiFacade apiCaller = app.getApiCaller();
        if (useMd5) {
            apiCaller.connectMD5(email, password);
        } else {
            apiCaller.connectWithSchool(email, password);
        }

        // Runs after the sign-in call is made, and is cleared so it cannot run a second time.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * @return comma-separated members of school.allowed_email_suffixes, or empty string
     */
    String getAllowedEmailDomains() {
        // Suffixes a.edu and b.edu give "a.edu, b.edu"; a single suffix gives no separator.
        StringBuilder domains = new StringBuilder();
        if (school != null
                && school.allowed_email_suffixes != null
                && !school.allowed_email_suffixes.isEmpty()) {

            domains.append(school.allowed_email_suffixes.get(0));
            for (int i = 1; i < school.allowed_email_suffixes.size(); i++) {
                String domain = school.allowed_email_suffixes.get(i);
                domains.append(", ").append(domain);
            }
        }
        return domains.toString();
    }

    void onRegistrationResult(@Nullable String email, @Nullable String password, User result, String errorType, int errorCode) {
        if (result == null) {
            showRegistrationError(email, errorType, errorCode);
        } else {
            handleRegisteredUser(result, email, password);
        }
    }

    /**
     * Maps the error to a dialog in this order: age errors, then email errors by code (403 lists
     * the allowed domains, 409 names the email when one was given), then a 403 sandbox_permission.
     * Anything unmatched, including an email error with another code, falls back to the generic
     * message.
     */
    void showRegistrationError(@Nullable final String email, @Nullable final String errorType, final int errorCode) {
        UiHelper.MessageDialogBuilder message = null;

        if ("age".equals(errorType)) {
            message = new UiHelper.MessageDialogBuilder(app.getActivity())
                    .setMessageRes(R.string.registration_failed_age);
        } else if ("email".equals(errorType)) {
            if (errorCode == 403) {
                String domains = getAllowedEmailDomains();

                message = new UiHelper.MessageDialogBuilder(app.getActivity())
                        .setMessage(app.getActivity().getString(R.string.invalid_email_domain, domains));
            } else if (errorCode == 409) {
                if (CommonUtils.isEmpty(email)) {
                    message = new UiHelper.MessageDialogBuilder(app.getActivity())
                            .setMessage(app.getActivity().getString(R.string.registration_failed_with_no_email));
                } else {
                    message = new UiHelper.MessageDialogBuilder(app.getActivity())
                            .setMessage(app.getActivity().getString(R.string.registration_failed_with_email, email));
                }
            }
        } else if (errorCode == 403 && "sandbox_permission".equals(errorType)) {
            message = new UiHelper.MessageDialogBuilder(app.getActivity())
                    .setMessage(app.getActivity().getString(R.string.invalid_email_sandbox));
        }

        if (message == null) {
            message = new UiHelper.MessageDialogBuilder(app.getActivity())
                    .setMessageRes(R.string.registration_failed_generic_message);
        }

        UiHelper.showMessageDialog(message);
        // Hidden on every path through this method.
        page.setWaitViewVisible(false);
    }
}
