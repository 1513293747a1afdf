/*
 * Drives the full-screen login form: an email and password pair whose sign-in button is enabled
 * only while both fields hold text, a forgot-password dialog that sends a reset request behind a
 * loading dialog, and session listeners that close the page once the session state is 2 and an app
 * configuration exists. The email text is written to the UI state preferences under "loginSubpage"
 * after every edit and read back in initComponents, while the password is never stored.
 * initComponents assigns both input fields, so the instance methods that use them rely on it
 * having run first.
 */
package app.login;

import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import ui.attrs.AppInfo;
import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.help.HelpFeedbackPage;
import home.HomePage;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.listener2.NoOpListener;
import app.tuple.NonNullPair;
import app.util.CommonUtils;
import app.util.ResultCallback;

public class LoginPage extends ClosableSubPage {

    public LoginPage(final MainView mainView) {
        super(mainView);
    }

    /**
     * Hides the keyboard before the help page opens on top, then reports completion right away
     * without waiting for that page to close.
     */
    @Override
    protected void actionHelpButton(@NonNull final ActionCallback callback) {
        UiHelper.hideKeyboard(controller.getActivity(), view);
        openPage(new HelpFeedbackPage(mainView));
        callback.actionCompleted();
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.log_in;
    }

    /**
     * Adjust-pan makes the window slide so the focused field stays visible when the keyboard
     * opens, instead of resizing the layout.
     */
    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.LOGIN_PAGE;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_login;
    }

    /**
     * Passes the field itself along with its current text, so the dialog starts prefilled and a
     * typed address is copied back into the form.
     */
    private void onForgotPasswordClicked() {
        showForgotPasswordDialog(controller, emailInput, emailInput.getText().toString());
    }

    /**
     * Static so it can be opened without a LoginPage; with a null emailInput the typed address is
     * only used for the request and written nowhere.
     */
    public static void showForgotPasswordDialog(@NonNull final MainController controller, @Nullable final TextView emailInput, @Nullable final String prefill) {
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                .setTitleRes(R.string.forgot_password)
                .setOkTextRes(R.string.send_instructions)
                .setCancelTextRes(R.string.cancel)
                .setInputPrefill(prefill)
                .setInputHintRes(R.string.enter_your_email_address)
                .setInputCallback(new ResultCallback<String>() {
                    @Override
                    public void result(@Nullable final String typedEmail) {
                        // Input that CommonUtils.isEmpty rejects ends here: no request is made and
                        // the form field keeps its text.
                        if (CommonUtils.isEmpty(typedEmail)) {
                            return;
                        }
                        if (emailInput != null) {
                            emailInput.setText(typedEmail);
                        }
                        LoginPage.sendPasswordReset(controller, typedEmail);
                    }
                }));
    }

    /**
     * The reset request is not sent directly; it runs as the loading dialog's action, so the wait
     * message is up while requestPasswordReset works.
     */
    public static void sendPasswordReset(final MainController controller, final String typedEmail) {
        controller.showLoadingDialog(new MainController.DialogOptions().setTitleRes(R.string.please_wait).setMessageRes(R.string.processing)
                .setAction(new Runnable() {
                    @Override
                    public void run() {
                        requestPasswordReset(controller, typedEmail);
                    }
                }));
    }

    private static void showResetFailed(final MainController controller) {
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                .setTitleRes(R.string.reset_password_failed).setMessageRes(R.string.make_sure_email_address));
    }

    /**
     * Three outcomes reach the callback: a resource shows the sent-email message, a null resource
     * with any code but -1 shows the failure dialog, and a null resource with -1 shows nothing.
     */
    private static void requestPasswordReset(final MainController controller, final String typedEmail) {
        @SuppressWarnings("unchecked") final PutRequestCallBack confirmationRequestCallBack = new PutRequestCallBack<PlainTextResource>() {
            @Override
            public void requestResult(final PlainTextResource resource, final int requestCode, final String message) {
                if (resource == null) {
                    // no failure dialog for request code -1
                    if (requestCode != -1) {
                        showResetFailed(controller);
                    }
                    return;
                }

                UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                        .setMessageRes(R.string.an_email_has_been_sent_reset));
            }
        };
        controller.getApiCaller().requestPasswordReset(
                typedEmail, confirmationRequestCallBack);

        confirmationRequestCallBack.waitForRequestCompletion();
    }

    /**
     * Checks the email format first and only then starts the school connection with the password
     * as typed; no result of connectWithSchool is handled here, and the page reacts to session
     * changes through the listeners registered in initComponents.
     */
    private void onSignInClicked(final ActionCallback callback) {
        final String email = emailInput.getText().toString();
        if (CommonUtils.isEmail(email)) {
            controller.getApiCaller().connectWithSchool(email, passwordInput.getText().toString());
        } else {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                    .setTitleRes(R.string.invalid_email_address).setMessageRes(R.string.please_enter_valid_email));
        }
        // Runs on both branches, so the click finishes whether the error dialog was shown or the
        // connection was started.
        callback.actionCompleted();
    }

    /**
     * Only the email is stored; with emailInput still null the store is serialized empty.
     */
    private String buildSavedState() {
        final LoginStateStore store = new LoginStateStore();

        if (emailInput != null) {
            store.putValue("emailText", emailInput.getText().toString());
        }

        return store.toString();
    }

    private void restoreSavedState() {
        // Reads the same "loginSubpage" key that saveState writes, which gives null when nothing
        // was saved yet.
        applySavedState(controller.getUiStatePrefs().getString("loginSubpage", null));
    }

    private void applySavedState(final String serialized) {
        if (serialized == null) {
            return;
        }

        final LoginStateStore store = new LoginStateStore(serialized);

        if (emailInput != null) {
            final String savedEmail = store.getValue("emailText");
            if (savedEmail == null || "".equals(savedEmail)) {
                emailInput.setText(controller.getUserEmail());
            } else {
                emailInput.setText(savedEmail);
            }
        }
    }

    /**
     * Called on every text change and after clearing; commit writes the preferences synchronously,
     * so the stored text matches the field when it returns.
     */
    private void saveState() {
        final SharedPreferences.Editor editor = controller.getUiStatePrefs().edit();

        editor.putString("loginSubpage", buildSavedState());

        editor.commit();
    }

    /**
     * Builds one row per pair in AppInfo.credentialOverrides, labeled with the first value;
     * choosing a row puts the first value in the email field and the second in the password field,
     * which fires the text watcher and so enables the button and saves the email.
     */
    private void showQuickLoginOptions() {
        final UiHelper.MultiChoiceDialogBuilder multiChoices = new UiHelper.MultiChoiceDialogBuilder(controller.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);

        for (final NonNullPair<String, String> pair : AppInfo.credentialOverrides) {
            multiChoices.addItem(AnalyticsAction.ROW_SELECTION).setText(pair.getFirst()).setAction(new Runnable() {
                @Override
                public void run() {
                    emailInput.setText(pair.getFirst());
                    passwordInput.setText(pair.getSecond());
                }
            });
        }

        UiHelper.showMultiChoiceDialog(multiChoices);
    }

    private EditText emailInput;
    private EditText passwordInput;

    /**
     * Order matters: the sign-in button starts disabled, state is restored before the text watcher
     * is attached so restoring neither saves nor toggles the button, and the session status is
     * checked last once every view and listener is in place.
     */
    @Override
    public void initComponents(final View view) {
        view.findViewById(R.id.subpage_login_forgot_password_button).setOnClickListener(new ClickListener(AnalyticsAction.FORGOT_PASSWORD_BUTTON) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
                onForgotPasswordClicked();
                callback.actionCompleted();
            }
        });

        final View signInButton = view.findViewById(R.id.subpage_login_log_in_button);
        signInButton.setEnabled(false);
        signInButton.setOnClickListener(new ClickListener(AnalyticsAction.SIGN_IN_BUTTON) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
                onSignInClicked(callback);
            }
        });

        // The long-press shortcut exists only when AppInfo.genericBuild is set; returning true
        // consumes the long press, so the normal click listener does not also fire.
        if (AppInfo.genericBuild) {
            signInButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    showQuickLoginOptions();
                    return true;
                }

            });
        }

        emailInput = (EditText) view.findViewById(R.id.login_email_input);
        passwordInput = (EditText) view.findViewById(R.id.login_passwd_input);

        restoreSavedState();

        final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                signInButton.setEnabled(emailInput.getText().length() > 0 && passwordInput.getText().length() > 0);

                // Fires for either field, but only the email ends up in the saved state.
                saveState();
            }
        };

        emailInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        // Both the paused model event and the session clear route to onSessionChanged, and the
        // direct call below applies the state already present when the page opens.
        addModelListener(new EmptySocialListener() {
            @Override
            public void onPaused() {
                onSessionChanged();
            }
        });

        addSessionManagerListener(new NoOpListener() {
            @Override
            public void onClear() {
                onSessionChanged();
            }
        });

        onSessionChanged();
    }

    /**
     * Goes through runOnUiThread so handleSessionStatus touches views on the UI thread whichever
     * thread the listener was called on.
     */
    private void onSessionChanged() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleSessionStatus();
            }
        });
    }

    /**
     * When the state is 2 but no app configuration exists yet, nothing happens: the page stays
     * open and the wait view keeps its visibility. With is_home_default_tab set, the root page
     * becomes a HomePage before this sub-page closes.
     */
    private void handleSessionStatus() {
        // status 2 closes the page once the configuration is available, status 1 shows the wait view
        if (controller.getUserService().getSessionState() == 2) {
            final AppConfiguration appConfiguration = controller.getSessionData().getSchoolState().getAppConfiguration();

            if (appConfiguration != null) {
                if (appConfiguration.is_home_default_tab) {
                    mainView.setRootPageOnUiThread(new HomePage(mainView));
                }

                closeSubPageAsAutomaticAction();
            }
        } else if (controller.getUserService().getSessionState() == 1) {
            setWaitViewVisible(true);
        } else {
            setWaitViewVisible(false);
        }
    }

    @Override
    public boolean isApplyClosingToSubPages() {
        return false;
    }

    /**
     * The keyboard is opened on the email field only after the superclass has handled the view
     * being added.
     */
    @Override
    public void viewAdded() {
        super.viewAdded();
        UiHelper.showKeyboard(controller.getActivity(), emailInput);
    }

    /**
     * Clearing fires the text watcher, which already saves; the explicit saveState still stores
     * the empty email, so the next opening falls back to the user's email.
     */
    @Override
    public void viewAnimationRemovalOver() {
        emailInput.setText("");
        passwordInput.setText("");

        saveState();
    }

    @Override
    public void viewRemoved() {
        UiHelper.hideKeyboard(controller.getActivity(), view);
    }
}
