/*
 * Persona picker page used during a deep-link campus switch. Saving a chosen persona is routed to
 * the owning task's handler, which fetches the configuration, moves the user to that school and
 * reopens the link, with the outcome reaching the given callback.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;

import app.account2.SchoolPersonaSelectionPage;
import app.util.ResultCallback;

import java.util.List;

class CampusPersonaLoader extends SchoolPersonaSelectionPage {
	final CampusSwitchTask task;

	CampusPersonaLoader(CampusSwitchTask task, MainView container, SchoolPersona selectedPersona, List<SchoolPersona> schoolPersonas) {
		super(container, selectedPersona, schoolPersonas);
		this.task = task;
	}

	@Override
	protected void saveSelectedPersona(long personaId, @NonNull ResultCallback<User> resultCallback) {
		task.handler.requestPersonaUser(task.school, task.personas, personaId, task.link, resultCallback);
	}
}
