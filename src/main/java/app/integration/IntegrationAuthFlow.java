/*
 * Drives the account-linking login for one integration and reports the result through one
 * ResultCallback, where null means no credentials. startIntegrationAuth picks the login kind, the
 * first client_auth entry for default auth or a native form otherwise, and may first ask the user
 * to confirm. resolveAuth then reuses saved credentials, uses the login email for integrations
 * without auth, or opens a login page whose result, or null on close, is forwarded to the
 * callback.
 */
package app.integration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account2.UserAccountEmailsPage;
import app.deeplink.MainController;
import app.integration.sync.IntegrationController;
import app.integration.sync.SyncCredentials;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.view.MainView;

public final class IntegrationAuthFlow {

	private static void resolveAuth(@NonNull final MainController controller, @NonNull final IntegrationController integrationController,
									@NonNull final IntegrationData integrationData, @NonNull final ResultCallback<SyncCredentials> callback,
									@Nullable RequestCycleA client_auth) {
		// Saved credentials are reused only when the account status is 4 and a password was
		// stored; an email stored with an empty password falls through to the other branches.
		SyncCredentials savedCredentials = integrationController.getCredentials();
		if (integrationController.getAccountStatus() == 4 && !CommonUtils.isEmpty(savedCredentials.password)) {
			callback.result(savedCredentials);
		} else if (integrationData.isNoAuth()) {
			// No authentication needed, 2 scenarios:
			// 1. verified user (use verified email)
			// 2. unverified user (prompt to verify)

			String email = UserAccountEmailsPage.findLoginEmail(controller);
			// With no login email, the user is offered the email settings page when a school is
			// known, and the callback gets null right away rather than after that page.
			if (email == null) {
				final School school = controller.getSessionData().getSchoolState().getSchool();
				if (school != null) {
					UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity()).setMessageRes(R.string.integration_no_verified_school_email_message).setOkTextRes(R.string.email_settings)
						.setCancelTextRes(R.string.cancel).setOkAction(new Runnable() {
						@Override
						public void run() {
							controller.getPageContainer().openPage(new UserAccountEmailsPage(controller.getPageContainer(), school));
						}
					}));
				}
				callback.result(null);
			} else {
				// Integrations without auth get the login email with an empty password.
				callback.result(new SyncCredentials(email, ""));
			}
		} else {
			MainView mainView = controller.getPageContainer();
			if (client_auth == null) {
				// Native login form
				mainView.openPage(new IntegrationAuthLoginPage(controller.getPageContainer(), integrationData) {
					private boolean resultDelivered;

					@Override
					public void onAuthResult(@Nullable SyncCredentials credentials) {
						resultDelivered = true;
						callback.result(credentials);
					}

					@Override
					public void viewRemoved() {
						// Closing the page reports null only if no result was delivered before.
						super.viewRemoved();
						// Report a null result once the page is closed.
						if (!resultDelivered) {
							callback.result(null);
						}
					}
				});
			} else {
				// Browser authentication
				mainView.openPage(new IntegrationAuthWebViewPage(controller.getPageContainer(), client_auth) {
					@Override
					public void deliverResult(@Nullable SyncCredentials result) {
						// Forwards the web page's stored result as is, which is null unless a
						// matching page finished the login.
						callback.result(result);
					}
				});
			}
		}
	}

	public static void startIntegrationAuth(@NonNull final MainController controller, @NonNull final IntegrationController integrationController,
											@NonNull final IntegrationData integrationData, @NonNull final ResultCallback<SyncCredentials> callback) {
		// Determine auth method
		final RequestCycleA client_auth;
		if (integrationController.usesDefaultAuth()) {
			// Default auth needs at least one client_auth entry; without one the flow ends with
			// null before any dialog. Only the first entry is used.
			if (integrationData.client_auth.isEmpty()) {
				// We don't have the proper auth data.
				callback.result(null);
				return;
			}
			client_auth = integrationData.client_auth.get(0);
		} else {
			client_auth = null;
		}

		// Callback that is called if the user confirms the account add action (or if no confirmation is necessary).
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				resolveAuth(controller, integrationController, integrationData, callback, client_auth);
			}
		};
		// With no prompt text the flow continues at once; otherwise it continues only when the
		// user taps OK.
		if (CommonUtils.isEmpty(integrationData.app_add_account_prompt_text)) {
			runnable.run();
		} else {
			// Show confirmation dialog.
			final Runnable cancelAction = new Runnable() {
				@Override
				public void run() {
					// Both the neutral and the cancel action end the flow with null.
					callback.result(null);
				}
			};
			UiHelper.showMessageDialog(
					new UiHelper.MessageDialogBuilder(controller.getActivity())
							.setMessage(integrationData.app_add_account_prompt_text)
							.setOkTextRes(R.string.yes_continue)
							.setCancelTextRes(R.string.cancel)
							.setOkAction(runnable)
							.setNeutralAction(cancelAction)
							.setCancelAction(cancelAction)
			);
		}
	}
}
