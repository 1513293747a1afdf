/*
 * Runs one step of the events integration sync, driven by the events sync status kept on the
 * controller. Outside status 2 it posts a sync request and maps the response code to an account
 * status and a new sync status, with 200 recording the start times and setting status 2. A later
 * call in status 2 compares the server time with that recorded start to decide whether new events
 * must be downloaded. The syncing flag and progress indicator are cleared either at the end here
 * or in the request callback.
 */
package app.integration.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

import app.util.CommonUtils;

class PostIntegrationSync extends IntegrationSyncTask {

	PostIntegrationSync(@NonNull IntegrationController controller) {
		super(controller);
	}

	@Override
	public void performSync(@Nullable final SyncCredentials credentials, final long server_time, final int account_status) {
		if (getState() == 2) {
			// Example: a start recorded at server time 1000 and a call with 1200 means the server
			// has moved on, so the success time becomes 1200, the status 3 and a download is
			// scheduled; a call with 1000 gives status 4 and no download.
			boolean events_outdated = server_time != controller.getLastSyncStartedServerTime();
			if (events_outdated) {
				controller.setLastSyncSuccessTime(server_time);
				setState(3);
				controller.service.getPushManager().getConnectivityScheduler().download();
			} else {
				setState(4);
			}
		} else if (credentials != null) {
			// Returns early because the request callback sets the account status and does the
			// cleanup that the end of this method would otherwise do.
			syncUserEvent(credentials, server_time, account_status);
			return;
		}

		controller.setAccountStatus(account_status);
		controller.setSyncing(false);
		controller.service.getMainProgressController().hide();
	}

	private void syncUserEvent(@NonNull final SyncCredentials credentials, final long server_time, final int account_status) {
		// Read once before the request so that one decision picks both the password sent and the
		// stored-password flag passed with it.
		final boolean hadStoredPassword = !CommonUtils.isEmpty(controller.getPassword());

		PostRequestCallBack<PlainTextResource> callback = new PostRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(PlainTextResource result, int responseCode, String message) {
				if (responseCode == 403) {
					if ("account_data".equals(message)) {
						controller.setAcademicAccount(null);
						controller.savePassword("");
						controller.setAccountStatus(5);
					} else {
						controller.setAccountStatus(account_status);
						setState(1);
					}
				} else if (responseCode == 404) {
					controller.setAcademicAccount(null);
					controller.savePassword("");
					controller.setAccountStatus(2);
				} else if (responseCode == 200) {
					controller.setLastSyncStartedClientTime(System.currentTimeMillis());
					controller.setLastSyncStartedServerTime(server_time);
					controller.setAccountStatus(account_status);
					setState(2);
				} else {
					controller.setAccountStatus(account_status);
					setState(1);
				}

				controller.setSyncing(false);
				controller.service.getMainProgressController().hide();
			}
		};

		IntegrationData data = controller.getIntegrationData();
		if (data == null) {
			callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(-1, null), null));
		} else {
			controller.service.getApiBridge().postUserEventIntegrationSync(controller.getAccountId(), hadStoredPassword ? controller.getPassword() : credentials.password, data.auth_method, hadStoredPassword, callback);
			callback.waitForRequestCompletion();
		}
	}

	protected int getState() {
		return controller.getEventsSyncStatus();
	}

	protected void setState(int state) {
		controller.setEventsSyncStatus(state);
	}
}
