/*
 * Sends the email and password from the login form to the API as the credentials of the last
 * selected academic account. On success the credentials are stored, handed to onAuthResult and the
 * page closes; on failure an error dialog is chosen by response code. If the page is removed
 * without a successful save, onAuthResult gets null so that a waiting caller still gets an answer.
 */
package app.integration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.integration.sync.SyncCredentials;
import app.ui.dialog.UiHelper;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;

public abstract class AcademicAccountAuthPage extends IntegrationAuthPage {

	/**
	 * Set only after a successful save; viewRemoved checks it to decide whether to report null.
	 */
	private boolean credentialsSaved = false;

	protected AcademicAccountAuthPage(MainView mainView, @NonNull IntegrationData integrationData) {
		super(mainView, integrationData);
	}

	@Override
	void authenticate(final String email, final String password) {
		final Long id = controller.getLastSelectedId();
		if (id == null) {
			// There is no academic account to authenticate.
			return;
		}
		setWaitViewVisible(true);
		controller.getApiCaller().putAcademicAccountCredentials(id, email, password, new PutRequestCallBack<AcademicAccount>() {
			@Override
			protected void requestResult(@Nullable AcademicAccount res, int responseCode, String responseContent) {
				// Drops the reply if the page has already been killed.
				if (isKilled()) {
					return;
				}
				if (res == null) {
					final Integer titleId;
					if (responseCode == 403) {
						titleId = com.mcgill.R.string.integration_error_message_credentials;
						// If the login is incorrect, save the email with an empty password in the credential store.
						controller.getSessionData().getSocialState().storeCredentialsSafely(new SyncCredentials(email, ""));
					} else if (responseCode != -1) {
						// Any other code except -1 is shown as a server error, while -1 hides the
						// wait view with no dialog.
						titleId = com.mcgill.R.string.integration_error_message_server;
					} else {
						titleId = null;
					}
					if (titleId != null) {
						UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity()).setMessageRes(titleId));
					}
					setWaitViewVisible(false);
					return;
				}
				credentialsSaved = true;
				final SyncCredentials credentials = new SyncCredentials(email, password);
				controller.getSessionData().getSocialState().storeCredentialsSafely(credentials);
				onAuthResult(credentials);
				closeSubPage();
			}
		});

	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		setWaitViewVisible(false);
		// Fills in stored credentials and submits them at once when both parts are non-empty;
		// after a 403 only the email is stored, so the form waits for a new password.
		prefillSavedCredentials();
	}

	@Override
	public void viewRemoved() {
		super.viewRemoved();
		if (!credentialsSaved) {
			// Caller may be waiting for this page to be closed, so call onAuthResult with null value
			onAuthResult(null);
		}
	}
}
