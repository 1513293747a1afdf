/*
 * Keeps the user's course data in sync. On construction, and each time the activity becomes
 * active, it finds the first integration of the last selected school that has course data. It then
 * looks up that integration's academic account and posts a sync request for it. The requests are
 * chained through nested callbacks, and any null answer stops the chain silently. detach
 * unregisters the activity listener.
 */
package app.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.integration.sync.SyncCredentials;
import events.EmptyListener;

class IntegrationSyncer {
	@NonNull private final MainController owner;
	@NonNull private final EmptyListener listener;

	IntegrationSyncer(@NonNull MainController owner) {
		this.owner = owner;
		this.listener = new EmptyListener() {
			@Override
			public void onActiveChanged(boolean active) {
				if (active)
					syncIntegrations();
			}
		};
		owner.getActivity().addListener(listener);
		syncIntegrations();
	}

	private void syncIntegrations() {
		// Nothing is synced until a school has been selected and a user is signed in.
		final Long schoolId = owner.getLastSelectedId();
		if (schoolId == null)
			return;

		User user = owner.getUserService().getCurrentUser();
		if (user == null)
			return;

		owner.getActivity().getService().getApiBridge()
				.getAllIntegrationData(schoolId, new GetRequestCallBack<ResourcesListResource<IntegrationData>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<IntegrationData> result) {
						if (result == null)
							return;

						IntegrationData userIntegration = null;
						// Only the first integration flagged with course data is synced; later
						// ones are ignored.
						for (IntegrationData integration : result.getList()) {
							if (integration.has_course_data) {
								userIntegration = integration;
								break;
							}
						}

						if (userIntegration == null)
							return;

						final IntegrationData integration = userIntegration;
						owner.getActivity().getService().getApiBridge().getAcademicAccount(userIntegration.id, new GetRequestCallBack<AcademicAccount>() {
							@Override
							protected void requestResult(@Nullable AcademicAccount result) {
								if (result == null)
									return;

								postCourseSync(integration, result.id);
							}
						});
					}
				});
	}

	private void postCourseSync(@NonNull IntegrationData integration, long accountId) {
		String credentials;
		// Credentials depend on auth_method. Value 1 sends the literal PASSWORD. Value 2 sends the
		// password from the stored social-state credentials, or null if none are held. Any other
		// value sends an empty string.
		if (integration.auth_method == 1)
			credentials = "PASSWORD";
		else if (integration.auth_method == 2) {
			SyncCredentials syncCredentials = owner.getSessionData()
					.getSocialState()
					.getCredentials();

			credentials = syncCredentials == null ? null : syncCredentials.password;
		} else
			credentials = "";

		owner.getActivity().getService().getApiBridge()
				.postObbeRixSync(accountId, credentials, integration.auth_method, false);
	}

	public void detach() {
		owner.getActivity().removeListener(listener);
	}
}
