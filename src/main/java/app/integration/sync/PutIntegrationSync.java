/*
 * Pushes the user's academic account credentials to the server for the current integration and
 * records the outcome in the user sync status. A null user in the reply counts as failure: status
 * 1, and the caller's account status is kept. A returned user replaces the session's current user
 * and sets account status 4 and sync status 3.
 */
package app.integration.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

class PutIntegrationSync extends IntegrationSyncTask {

	PutIntegrationSync(@NonNull IntegrationController controller) {
		super(controller);
	}

	@Override
	public void performSync(@Nullable final SyncCredentials credentials, long server_time, final int account_status) {
		AcademicAccount account = controller.getAcademicAccount2();
		// Nothing at all is done unless both an academic account and credentials are present.
		if (account != null && credentials != null) {
			PutRequestCallBack<User> callback = new PutRequestCallBack<User>() {
				@Override
				protected void requestResult(@Nullable User result) {
					if (result == null) {
						controller.setAccountStatus(account_status);
						applyState(1);
					} else {
						controller.service.getSessionState().setCurrentUser(result);
						controller.setAccountStatus(4);
						applyState(3);
					}

					controller.setSyncing(false);
					controller.service.getMainProgressController().hide();
				}
			};

			IntegrationData data = controller.getIntegrationData();
			if (data == null) {
				callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(-1, null), null));
			} else {
				// The password sent always comes from the supplied credentials, while the
				// stored-password flag is passed separately.
				controller.service.getApiBridge().putUserAcademicAccountSync(account.id, credentials.password, data.auth_method, controller.hasStoredPassword(), callback);
				callback.waitForRequestCompletion();
			}
		}
	}

	protected void applyState(int state) {
		controller.setUserSyncStatus(state);
	}
}
