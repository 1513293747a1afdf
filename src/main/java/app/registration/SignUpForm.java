/*
 * Drives the email sign-up form on the registration page. bindViews looks up the four text inputs
 * and the done button, and shows or hides the allowed-email-domain note. It also attaches one text
 * watcher, so the done button is enabled only while none of the four fields is empty by
 * CommonUtils.isEmpty. Pressing done runs a stricter check that reports the first failure in a
 * dialog; if the check passes, the fields go to the create-user API and the result goes to the
 * inherited onRegistrationResult. bindViews must run before every other method here, because they
 * all read the view fields it sets.
 */
package app.registration;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.util.CommonUtils;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;

/**
 * Form logic that works through the school, app, page and controller fields inherited from
 * RegistrationHandler; SignUpPage builds it with itself as the page.
 */
class SignUpForm extends RegistrationHandler {
    /**
     * These four inputs and the done button stay null until bindViews assigns them, so every other
     * method depends on bindViews having run first.
     */
    private TextView emailInput;
    private TextView passwordInput;
    private TextView firstNameInput;
    private TextView lastNameInput;

    private View doneButton;

    SignUpForm(MainController app, MainView controller, BasePage page, long lastSelectedSchoolId, @Nullable School lastSelectedSchool) {
        super(app, controller, page, lastSelectedSchoolId, lastSelectedSchool);
    }

    /**
     * Done-button handler. When the inherited school is null it returns at once and never
     * completes the callback. Otherwise it validates, submits if valid, and then completes the
     * callback straight away, without waiting for the asynchronous sign-up request.
     */
    private void onSaveClicked(@NonNull ActionCallback actionCallback) {
        if (school == null) {
            return;
        }

        if (isFormValid()) {
            String email = emailInput.getText().toString();
            String password = passwordInput.getText().toString();
            String firstName = firstNameInput.getText().toString();
            String lastName = lastNameInput.getText().toString();

            // The school id comes from the inherited school object checked above, not from the
            // constructor's lastSelectedSchoolId.
            submitSignUp(school.id, email, password, firstName, lastName);
        }

        actionCallback.complete();
    }

    /**
     * Shows the wait view before the request starts. On SignUpPage this also hides the validate
     * button and the keyboard. This method never hides the wait view again.
     */
    private void submitSignUp(long schoolId, String email, String password, String firstName, String lastName) {
        page.setWaitViewVisible(true);
        app.getApiCaller().createUser(schoolId, email, password, firstName, lastName, new PostRequestCallBack<User>() {
            @Override
            public void requestResult(User obj, int responseCode, String err) {
                // The submitted email and password are passed on together with the API result, in
                // a different argument order from the callback's (obj, code, err).
                onRegistrationResult(email, password, obj, err, responseCode);
            }
        });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure: email format, then a
     * password of at least 6 characters, then both names. The failing check builds the dialog
     * shown at the end, and the method returns true only when nothing fails. Example: a valid
     * email with the 5-character password "abc12" shows the password-too-short dialog, and the
     * names are never checked.
     */
    private boolean isFormValid() {
        String emailFilled = emailInput.getText().toString();

        MessageDialogBuilder messageBuilder;
        if (!CommonUtils.isEmail(emailFilled)) {
            messageBuilder = new MessageDialogBuilder(app.getActivity())
                    .setTitleRes(R.string.invalid_email_address)
                    .setMessageRes(R.string.please_enter_valid_email);
        } else if (passwordInput.getText().length() < 6) {
            messageBuilder = new MessageDialogBuilder(app.getActivity())
                    .setMessageRes(R.string.password_too_short);
        } else {
            // A name counts as missing only when it is exactly empty, so a name made only of
            // spaces passes this check.
            boolean firstName = "".equals(firstNameInput.getText().toString());
            boolean lastName = "".equals(lastNameInput.getText().toString());

            if (firstName || lastName) {
                messageBuilder = new MessageDialogBuilder(app.getActivity())
                        .setMessageRes(R.string.please_complete_all_fields);
            } else {
                return true;
            }
        }

        // Reached only from the three failure branches, each of which has assigned messageBuilder.
        UiHelper.showMessageDialog(messageBuilder);
        return false;
    }


    /**
     * done is true when any field is empty, so the button is enabled only when all four fields
     * have text. This is a lighter check than isFormValid, which still runs on click.
     */
    private void updateDoneButton() {
        boolean done = CommonUtils.isEmpty(emailInput.getText().toString())
                || CommonUtils.isEmpty(passwordInput.getText().toString())
                || CommonUtils.isEmpty(firstNameInput.getText().toString())
                || CommonUtils.isEmpty(lastNameInput.getText().toString());

        doneButton.setEnabled(!done);
    }

    /**
     * Called from SignUpPage.initComponents with the inflated layout. It hides the wait view,
     * binds the fields, and installs the text and click listeners.
     */
    public final void bindViews(View view) {
        page.setWaitViewVisible(false);

        emailInput = (TextView) view.findViewById(R.id.subpage_create_new_profile_sign_up_email_input_edittext);

        TextView allowedEmailDomain = (TextView) view.findViewById(R.id.subpage_create_new_profile_sign_up_email_allowed_textview);
        // An empty domain string hides the note; any other value is inserted into the
        // only-domain-allowed message.
        String emailDomain = getAllowedEmailDomains();
        if ("".equals(emailDomain)) {
            allowedEmailDomain.setVisibility(View.GONE);
        } else {
            allowedEmailDomain.setText(app.getActivity().getString(R.string.only_email_domain_allowed, emailDomain));
        }
        passwordInput = (TextView) view.findViewById(R.id.subpage_create_new_profile_sign_up_password_input_edittext);
        firstNameInput = (TextView) view.findViewById(R.id.subpage_create_new_profile_sign_up_first_name_input_edittext);
        lastNameInput = (TextView) view.findViewById(R.id.subpage_create_new_profile_sign_up_last_name_input_edittext);
        doneButton = view.findViewById(R.id.subpage_create_new_profile_done_button);

        // One watcher instance is shared by all four inputs, because any edit only needs the same
        // whole-form recheck.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateDoneButton();
            }
        };

        emailInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);
        firstNameInput.addTextChangedListener(watcher);
        lastNameInput.addTextChangedListener(watcher);

        // Sets the initial enabled state, since the watcher fires only on later edits.
        updateDoneButton();

        doneButton.setOnClickListener(new ClickListener(AnalyticsAction.SAVE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                onSaveClicked(actionCallback);
            }
        });

        // The footer leaves the form through SignUpPage.openNextPage, which opens the login page
        // or the integration credential flow.
        view.findViewById(R.id.subpage_create_new_profile_login_footer).setOnClickListener(new ClickListener(AnalyticsAction.SIGN_IN_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                SignUpPage.openNextPage(controller);
                actionCallback.complete();
            }
        });
    }
}
