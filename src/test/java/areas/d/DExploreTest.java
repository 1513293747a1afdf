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

	@Before public void start() throws Exception { org.json.JSONObject seed = StudentLifeServer.loadSeed(); seed.put("user_onboarding", new org.json.JSONArray().put(new org.json.JSONObject().put("id", 1).put("_user", 1002).put("has_completed_favorites", true))); seed.getJSONArray("integration_data").getJSONObject(0).put("has_course_data", false); api = StudentLifeServer.start(18080, seed); }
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
	public void guest() throws Exception {
		api.find("school_course", 3003).put("time_info", new org.json.JSONArray());
		Device d = Ui.signedIn("bob@campus.example", "bob123");
		System.out.println("TOP " + d.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage());
		step("gsched", d, () -> d.tap("Timetable"));
		step("gfab", d, () -> Ui.tapShown(d, "@id/uib_fab_menu_add_button"));
		step("gnewclass", d, () -> d.tap("New class"));
		step("gsearch", d, () -> Ui.typeShown(d, "@id/subpage_search_add_course_search_edittext", "Calc"));
		step("gcourse", d, () -> d.tap("Calculus I"));
		System.out.println("DIALOG " + Ui.dialogTexts());
		step("gterm", d, () -> Ui.tapInDialog(d, "Fall Term"));
		System.out.println("BOB " + api.find("user", 1002).opt("_courses"));
		step("gsearch2", d, () -> Ui.typeShown(d, "@id/subpage_search_add_course_search_edittext", "Chem"));
		step("gcourse2", d, () -> d.tap("Organic Chemistry"));
		step("gterm2", d, () -> Ui.tapInDialog(d, "Fall Term"));
		step("gday", d, () -> d.tap("We"));
		step("gsavetime", d, () -> Ui.tapShown(d, "@id/header_validate_button"));
		System.out.println("CHEM " + api.find("school_course", 3003));
		step("gback", d, () -> d.back());
		step("gdrawer", d, () -> Ui.tapShown(d, "@id/header_drawer_button"));
		step("gaddterm", d, () -> rowButton(d, "My terms"));
		step("gsaveempty", d, () -> Ui.tapShown(d, "@id/header_validate_button"));
		System.out.println("DIALOG " + Ui.dialogTexts());
		step("gok", d, () -> Ui.tapInDialog(d, "OK"));
		step("gname", d, () -> Ui.typeShown(d, "@id/component_semester_info_edition_name_edittext", "Winter Term"));
		step("gsave", d, () -> Ui.tapShown(d, "@id/header_validate_button"));
		System.out.println("CALS " + api.all("user_calendar"));
	}
}
