package areas.e;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import areas.g.Ui;
import start.Device;
import stubserver.EnrollmentServer;
import stubserver.StudentLifeServer;

/** Area E jobs E16-E20 (SIS enrollment) walked from MainActivity's start as alice, against the API and enrollment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentJobsTest {
	private StudentLifeServer api;
	private EnrollmentServer mw;
	private Device d;

	@Before
	public void start() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // selection fires on layout, with its row, as on a device
		api = StudentLifeServer.start(18080);
		mw = EnrollmentServer.start(18081, api);
		d = Ui.signedIn("alice@campus.example", "alice123");
	}

	@After
	public void stop() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		try {
			if (d != null) d.close(); // within this test's application, as its receivers were registered
		} finally {
			if (mw != null) mw.stop();
			api.stop();
		}
	}

	private void action(String label) throws Exception {
		Ui.tapShown(d, "@id/actions_icon_button");
		d.tap(label);
	}

	/** The picked class's radio button in the list on top. */
	private void pick(String title) {
		View row = d.find(title);
		while (row.findViewById(com.mcgill.R.id.enrollment_list_item_radio_button) == null) row = (View) row.getParent();
		row.findViewById(com.mcgill.R.id.enrollment_list_item_radio_button).performClick();
		d.settle();
	}

	private String screen() { return areas.a.AccountJobsTest.screen(d).toString(); }

	private void search(String subject) throws Exception {
		Ui.tapShown(d, "@id/enrollment_search_container_id");
		d.tap("All");
		d.tap(subject);
		Ui.tapShown(d, "@id/enrollment_search_button");
	}

	/** E16: term, search by subject, enroll; a full class shows the code's own message. */
	@Test
	public void enrollInClass() throws Exception {
		areas.i.FormsTest.openTile(d, "Enrollment");
		assertTrue(screen(), screen().contains("Fall 2026") && screen().contains("Introduction to Programming"));
		search("CHEM");
		d.tap("Organic Chemistry");
		Ui.tapShown(d, "@id/enrollment_action_container_id");
		assertTrue(mw.enrolledClasses("alice@campus.example").contains("2261:3001"));
		Ui.tapShown(d, "@id/add_another_class_container_id");
		d.tap("CHEM");
		d.tap("MATH");
		Ui.tapShown(d, "@id/enrollment_search_button");
		d.tap("Calculus I");
		Ui.tapShown(d, "@id/enrollment_action_container_id");
		assertTrue(screen(), screen().contains("Calculus I is full. Join the wait list?")); // a full class: the code asks to join the wait list
		Ui.tapInDialog(d, "YES");
		assertTrue(screen(), screen().contains("Class added, Wait list")); // the code's own message: on the wait list
	}

	/** E16: a class with a related class, a blank related flag and no auto-enroll flag enrolls as it is. */
	@Test
	public void enrollInClassWithoutEnrollFlags() throws Exception {
		org.json.JSONArray classes = api.section("enrollment").getJSONArray("classes");
		for (int i = 0; i < classes.length(); i++)
			if (classes.getJSONObject(i).getString("classNo").equals("3001"))
				classes.getJSONObject(i).put("relatedClassNo", "3002").put("hasRelatedEnrollClasses", "").remove("autoEnrollEnabled");
		areas.i.FormsTest.openTile(d, "Enrollment");
		search("CHEM");
		pick("Organic Chemistry");
		Ui.tapShown(d, "@id/enrollment_action_container_id");
		assertTrue(mw.enrolledClasses("alice@campus.example").contains("2261:3001"));
	}

	/** E17: add a searched class to the shopping cart, see it in the cart, remove it. */
	@Test
	public void shoppingCart() throws Exception {
		areas.i.FormsTest.openTile(d, "Enrollment");
		search("MATH");
		pick("Calculus I");
		Ui.tapShown(d, "@id/classes_add_shoppingcart_container_id");
		assertTrue(mw.cartClasses("alice@campus.example").contains("2261:2001"));
		d.back(); d.back(); d.back();
		action("Shopping Cart");
		assertTrue(screen(), screen().contains("Calculus I"));
		pick("Calculus I");
		Ui.tapShown(d, "@id/classes_delete_shoppingcart_container_id");
		assertTrue(d.waitFor(20000, () -> { try { return mw.cartClasses("alice@campus.example").isEmpty(); } catch (Exception e) { return false; } }));
	}

	/** E18: drop an enrolled class after confirming. */
	@Test
	public void dropClass() throws Exception {
		areas.i.FormsTest.openTile(d, "Enrollment");
		action("Drop class");
		pick("Introduction to Programming");
		Ui.tapShown(d, "@id/header_drop_button");
		Ui.tapInDialog(d, "Yes");
		assertTrue(mw.enrolledClasses("alice@campus.example").isEmpty());
	}

	/** E19: swap the enrolled class for one found by a search. */
	@Test
	public void swapClass() throws Exception {
		areas.i.FormsTest.openTile(d, "Enrollment");
		action("Swap class");
		pick("Introduction to Programming");
		Ui.tapShown(d, "@id/search_action_container_id");
		d.tap("All");
		d.tap("CHEM");
		Ui.tapShown(d, "@id/enrollment_search_button");
		pick("Organic Chemistry");
		assertTrue(screen(), screen().contains("Introduction to Programming") && screen().contains("Organic Chemistry"));
		Ui.tapShown(d, "@id/swap_yes_button_id");
		Ui.tapInDialog(d, "YES");
		assertTrue(mw.enrolledClasses("alice@campus.example").toString(), mw.enrolledClasses("alice@campus.example").contains("2261:3001") && !mw.enrolledClasses("alice@campus.example").contains("2261:1001"));
	}

	/** E20: the planner lists the planned courses; the College Scheduler, whose entry answers only once the page is open, opens its web page. */
	@Test
	public void plannerAndScheduler() throws Exception {
		mw.schedulerAnswer = new CountDownLatch(1);
		areas.i.FormsTest.openTile(d, "Enrollment");
		mw.schedulerAnswer.countDown();
		d.settle();
		action("Enrollment planner");
		assertTrue(screen(), screen().contains("Organic Chemistry"));
		d.back();
		action("College Scheduler");
		assertTrue(Ui.top(d).getClass().getSimpleName().equals("CollegeSchedulerPage"));
	}
}
