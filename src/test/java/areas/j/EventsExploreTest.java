package areas.j;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;
import stubserver.StudentLifeServer;

@RunWith(RobolectricTestRunner.class)
public class EventsExploreTest {
	private StudentLifeServer api;

	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	@Test
	public void explore() throws Exception {
		Device first = Device.launch();
		first.activity.getScreenController().getApiCaller().connect(null, 10L, 20L, "alice@campus.example", "alice123");
		first.waitFor(10000, () -> first.activity.getService().getSessionState().getCurrentUser() != null);
		first.settle();
		first.close();
		Device d = Device.launch();
		System.out.println("TEXTS1 " + d.texts());
		d.tap("@id/main_view_tab_campus");
		System.out.println("TEXTS2 " + d.texts());
		d.tap("Events");
		System.out.println("TEXTS3 " + d.texts());
		d.tap("Career Fair");
		System.out.println("TEXTS4 " + d.texts());
		d.tap("Add to calendar");
		System.out.println("TEXTS5 " + d.texts());
		System.out.println("UE " + api.all("user_event"));
		d.tap("Student Union");
		System.out.println("TEXTS6 " + d.texts());
	}
}
