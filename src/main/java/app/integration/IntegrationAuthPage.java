/*
 * Base for integration login forms: it binds the email and password fields, applies the
 * integration's prompt texts and routes the login button through attemptLogin. attemptLogin checks
 * that both fields are filled and passes them to the subclass's authenticate, which decides how
 * the credentials are checked; subclasses report back through onAuthResult.
 * prefillSavedCredentials lets a subclass fill in and auto-submit stored credentials, and it needs
 * initComponents to have bound the fields first.
 */
package app.integration;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.help.HelpFeedbackPage;
import app.integration.sync.SyncCredentials;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

public abstract class IntegrationAuthPage extends ClosableSubPage {

	@NonNull private final IntegrationData integrationData;

	private TextView emailInput;
	private TextView passwordInput;

	IntegrationAuthPage(MainView mainView, @NonNull IntegrationData data) {
		super(mainView);
		this.integrationData = data;
	}

	@Override
	protected void actionHelpButton(@NonNull ActionCallback callback) {
		openPage(new HelpFeedbackPage(mainView));
		callback.execute();
	}

	/**
	 * Called only with a non-empty email and password.
	 */
	abstract void authenticate(String email, String password);

	public abstract void onAuthResult(@Nullable SyncCredentials credentials);

	private void attemptLogin() {
		final String username = emailInput.getText().toString();
		final String password = passwordInput.getText().toString();

		// If either field is empty, a dialog is shown instead of calling authenticate.
		if (!CommonUtils.isEmpty(username) && !CommonUtils.isEmpty(password)) {
			authenticate(username, password);
		} else {
			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity()).setMessageRes(R.string.login_and_password_cannot_be_empty));
		}
	}

	/**
	 * Reads from the same social-state store that AcademicAccountAuthPage writes to; an entry with
	 * an empty password fills the fields but is not submitted.
	 */
	final void prefillSavedCredentials() {
		SyncCredentials savedCredentials = controller.getSessionData().getSocialState().getCredentials();
		if (savedCredentials == null) {
			return;
		}
		emailInput.setText(savedCredentials.username);
		passwordInput.setText(savedCredentials.password);
		if (!CommonUtils.isEmpty(savedCredentials.username) && !CommonUtils.isEmpty(savedCredentials.password)) {
			attemptLogin();
		}
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.INTEGRATION_AUTH;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_integration_auth_native;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.log_in;
	}

	@Override
	protected void initComponents(View view) {

		// The credential prompt stays hidden unless the integration supplies text for it, and the
		// username hint is replaced only when one is given.
		if (!CommonUtils.isEmpty(integrationData.app_credential_prompt_text)) {
			TextView prompt = (TextView) view.findViewById(R.id.subpage_integration_auth_native_cred_prompt);
			prompt.setVisibility(View.VISIBLE);
			prompt.setText(integrationData.app_credential_prompt_text);
		}

		emailInput = (TextView) view.findViewById(R.id.login_email_input);
		if (!CommonUtils.isEmpty(integrationData.app_username_prompt)) {
			emailInput.setHint(integrationData.app_username_prompt);
		}
		passwordInput = (TextView) view.findViewById(R.id.login_passwd_input);

		View logInButton = view.findViewById(R.id.subpage_login_log_in_button);
		logInButton.setOnClickListener(new ClickListener(AnalyticsAction.INTEGRATION_SIGN_IN) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				attemptLogin();
				callback.execute();
			}
		});
	}
}
