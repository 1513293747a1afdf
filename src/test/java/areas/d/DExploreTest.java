package areas.d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DExploreTest {
	private StudentLifeServer api;

	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	interface Step { void run() throws Exception; }
	static void step(String name, Device d, Step s) {
		try { s.run(); } catch (Throwable t) { System.out.println("STEPFAIL " + name + " " + t); t.printStackTrace(System.out); }
		System.out.println("TEXTS " + name + " " + d.texts());
		try { d.shot("/tmp/d_" + name + ".png"); } catch (Exception e) {}
	}

	@Test
	public void explore() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		step("sched", d, () -> d.tap("Timetable"));
		step("fab", d, () -> Ui.tapShown(d, "@id/uib_fab_menu_add_button"));
		step("newevent", d, () -> d.tap("New event"));
		step("title", d, () -> Ui.typeShown(d, "@id/subpage_user_event_title_edittext", "Team meeting"));
		step("save", d, () -> Ui.tapShown(d, "@id/header_validate_button"));
		System.out.println("UE " + api.all("user_event"));
		step("fab2", d, () -> Ui.tapShown(d, "@id/uib_fab_menu_add_button"));
		step("newdue", d, () -> d.tap("New due date"));
		step("saveempty", d, () -> Ui.tapShown(d, "@id/header_validate_button"));
		System.out.println("DIALOG " + Ui.dialogTexts());
		step("ok", d, () -> Ui.tapInDialog(d, "OK"));
		step("title2", d, () -> Ui.typeShown(d, "@id/subpage_user_event_title_edittext", "Lab writeup"));
		step("save2", d, () -> Ui.tapShown(d, "@id/header_validate_button"));
		System.out.println("UE2 " + api.all("user_event"));
		step("tapevent", d, () -> d.tap("Team meeting"));
		step("drawer", d, () -> { d.back(); Ui.tapShown(d, "@id/header_drawer_button"); });
		step("week", d, () -> d.tap("Week"));
	}
}
