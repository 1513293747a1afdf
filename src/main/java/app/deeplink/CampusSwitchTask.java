/*
 * Runnable used as the OK action of the campus-switch confirmation dialog. It carries the handler,
 * page container, target school, its personas and the original link, and opens the persona picker
 * with no persona preselected.
 */
package app.deeplink;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainView;

import java.util.List;

class CampusSwitchTask implements Runnable {
	final DeepLinkHandler handler;
	final MainView container;
	final List<SchoolPersona> personas;
	final School school;
	final String link;

	CampusSwitchTask(DeepLinkHandler handler, MainView container, List<SchoolPersona> personas, School school, String link) {
		this.handler = handler;
		this.container = container;
		this.personas = personas;
		this.school = school;
		this.link = link;
	}

	@Override
	public void run() {
		container.openPage(new CampusPersonaLoader(this, container, null, personas));
	}
}
