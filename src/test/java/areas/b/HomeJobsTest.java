package areas.b;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;
import stubserver.StudentLifeServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	private StudentLifeServer api;
	private Device device;

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
		Device first = Device.launch();
		first.activity.getScreenController().getApiCaller().connect(null, 10L, 20L, "alice@campus.example", "alice123");
		first.waitFor(10000, () -> first.activity.getService().getSessionState().getCurrentUser() != null);
		first.settle();
		first.close();
		device = Device.launch();
		device.settle();
	}

	@After
	public void stop() {
		api.stop();
	}

	private String top() {
		return device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage().getClass().getSimpleName();
	}

	private void step(String name, Runnable r) {
		try { r.run(); } catch (Throwable t) { System.out.println("ERR " + name + " " + t); }
		System.out.println("STEP " + name + " top=" + top() + " " + device.texts());
	}

	@Test
	public void explore() throws Exception {
		step("back", () -> device.back());
		step("timetable", () -> device.tap("Timetable"));
		step("b", () -> device.back());
		step("fav", () -> device.tap("My Courses"));
		step("b", () -> device.back());
		step("edit", () -> device.tap("Edit"));
		step("b", () -> device.back());
		step("add", () -> device.tap("Add favorite"));
		step("b", () -> device.back());
		step("viewall", () -> device.tap("View all"));
		step("b", () -> device.back());
		step("qr", () -> device.tap("@id/header_qr_button"));
		step("b", () -> device.back());
		step("sec", () -> device.tap("@id/header_security_button"));
		step("b", () -> device.back());
		step("search", () -> device.tap("@id/component_home_page_header_search_box_button"));
		step("type", () -> device.type("@id/component_search_bar_search_edittext", "library"));
	}
}
