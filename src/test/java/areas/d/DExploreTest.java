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

	static void rowButton(Device d, String title) {
		android.view.View t = d.find(title);
		android.view.View b = ((android.view.View) t.getParent()).findViewById(d.activity.getResources().getIdentifier("uib_row_button", "id", "com.mcgill"));
		b.performClick();
		d.settle();
	}

	@Test
	public void explore() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		step("sched", d, () -> d.tap("Timetable"));
		step("drawer3", d, () -> Ui.tapShown(d, "@id/header_drawer_button"));
		step("addcal", d, () -> { rowButton(d, "School calendars"); System.out.println("DIALOG " + Ui.dialogTexts()); });
		step("orient", d, () -> Ui.tapInDialog(d, "Orientation calendar"));
		step("orientweek", d, () -> d.tap("Orientation Week"));
		step("viewall", d, () -> d.tap("View all"));
		step("subscribe", d, () -> d.tap("Add to my timetable"));
		System.out.println("ALICE " + api.find("user", 1001));
		step("back", d, () -> d.back());
		step("settings", d, () -> Ui.tapShown(d, "@id/header_settings_button"));
		step("unsub", d, () -> d.tap("Unsubscribe"));
		System.out.println("ALICE2 " + api.find("user", 1001));
	}

	@Test
	public void guest() throws Exception {
		Device d = Ui.signedIn("bob@campus.example", "bob123");
		step("gsched", d, () -> d.tap("Timetable"));
		step("gfab", d, () -> Ui.tapShown(d, "@id/uib_fab_menu_add_button"));
		step("gnewclass", d, () -> d.tap("New class"));
		step("gback", d, () -> d.back());
		step("gdrawer", d, () -> Ui.tapShown(d, "@id/header_drawer_button"));
		step("gaddterm", d, () -> rowButton(d, "My terms"));
		step("gname", d, () -> Ui.typeShown(d, "@id/subpage_edit_semester_semester_name_edittext", "Winter Term"));
		step("gsave", d, () -> Ui.tapShown(d, "@id/header_validate_button"));
		System.out.println("CALS " + api.all("user_calendar"));
	}
}
