/*
 * Second step of the deep-link campus switch. It receives the app configuration for the chosen
 * school and persona, then asks the API to move the user to that school. It passes itself and the
 * configuration to UserPutCallback, which reads these fields later.
 */
package app.deeplink;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.util.ResultCallback;

import java.util.List;

class ConfigurationFetchCallback extends GetRequestCallBack<AppConfiguration> {
	final DeepLinkHandler handler;
	final ResultCallback<User> resultCallback;
	final School school;
	final long personaId;
	final List<SchoolPersona> personas;
	final String link;

	ConfigurationFetchCallback(DeepLinkHandler handler, ResultCallback<User> resultCallback, School school, long personaId, List<SchoolPersona> personas, String link) {
		super();
		this.handler = handler;
		this.resultCallback = resultCallback;
		this.school = school;
		this.personaId = personaId;
		this.personas = personas;
		this.link = link;
	}

	@Override
	protected void requestResult(@Nullable AppConfiguration result) {
		// A failed configuration fetch ends the flow: the picker's callback gets null and the
		// user's school is left unchanged.
		if (result == null) {
			resultCallback.result(null);
			return;
		}

		handler.services.getApiCaller().updateUserSchool(school.id, personaId, new UserPutCallback(ConfigurationFetchCallback.this, result));
	}
}
