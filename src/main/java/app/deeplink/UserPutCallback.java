/*
 * Last step of the deep-link campus switch. Once the server confirms the user's school change, it
 * stores the new school, personas and configuration in the session's school state. It then reopens
 * the original link through the handler and hands the updated user to the picker's callback.
 */
package app.deeplink;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import app.model.SchoolState;

class UserPutCallback extends PutRequestCallBack<User> {
	final ConfigurationFetchCallback fetchCallback;
	final AppConfiguration configuration;

	UserPutCallback(ConfigurationFetchCallback fetchCallback, AppConfiguration configuration) {
		super();
		this.fetchCallback = fetchCallback;
		this.configuration = configuration;
	}

	@Override
	protected void requestResult(@Nullable User result) {
		// A failed update reports null and leaves the stored school state as it was.
		if (result == null)
			fetchCallback.resultCallback.result(null);
		else {
			SchoolState schoolState = fetchCallback.handler.services.getSessionData().getSchoolState();
			schoolState.setSchoolAndPersonas(fetchCallback.school, fetchCallback.personas);
			SchoolState state = fetchCallback.handler.services.getSessionData().getSchoolState();
			state.setAppConfiguration(configuration);
			fetchCallback.handler.openLink(fetchCallback.link);
			fetchCallback.resultCallback.result(result);
		}
	}
}
