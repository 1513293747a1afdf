/*
 * Robolectric tests for courses and academics, driven from the app's start against a local test
 * server on port 18080. Each test signs in again, forces touch mode through a private ViewRootImpl
 * method, then reaches a page through a guide tile or by a chain of taps, waiting for each text to
 * appear. Results are checked on the texts of the top page, on the class of the top page, on
 * server records, and, for the bookstore, on a custom WebView shadow that keeps the last posted
 * form. Some tests relaunch the activity to check what survives a restart.
 */
package areas.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area E jobs (courses, academics) walked from MainActivity's start as alice, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoursesJobsTest {
	private StudentLifeServer api;
	private Device device;

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
		device = Ui.relaunchSignedIn("alice@campus.example", "alice123");
		// a finger on the screen puts the window in touch mode, where lists select no row (as on a phone)
		java.lang.reflect.Method touch = android.view.ViewRootImpl.class.getDeclaredMethod("ensureTouchMode", boolean.class);
		// ensureTouchMode is private, so reflection opens it, and it is invoked on the root's
		// ViewRootImpl with true.
		touch.setAccessible(true);
		touch.invoke(device.root().getViewRootImpl(), true);
		device.settle();
	}

	@After
	public void stop() {
		api.stop();
	}

	private void openGuideTile(String name) {
		Ui.openGuideTile(device, name);
	}

	/** Opens My courses, then taps each text in turn, waiting for it to show. */
	private void courses(String... taps) {
		openGuideTile("My Courses");
		for (String t : taps) {
			// The wait's result is ignored; if the text never appears, the tap that follows is
			// what fails.
			device.waitFor(20000, () -> device.find(t) != null);
			device.tap(t);
		}
	}

	private Object top() {
		// The actual page object on top of the page stack, used for instanceof checks rather than
		// its texts.
		return device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage();
	}

	/** Waits until the page on top shows the text. */
	private boolean shows(String text) {
		return device.waitFor(20000, () -> Ui.shows(device, text));
	}

	private List<String> topTexts() {
		return Ui.topTexts(device);
	}

	@Test
	public void e1CurrentCoursesAndE2PreviousTerms() {
		courses();
		assertTrue(topTexts().toString(), shows("Introduction to Programming") && shows("Calculus I"));
		assertFalse(topTexts().toString().contains("History of Science"));
		device.tap("Previous terms");
		assertTrue(topTexts().toString(), shows("Winter Term") && shows("History of Science"));
	}

	@Test
	public void e3CourseHomeShowsCardsAndAnnouncements() {
		courses("Introduction to Programming");
		assertTrue(topTexts().toString(), shows("COMP 101") && shows("Course roster") && shows("Lab 1 posted"));
	}

	@Test
	public void e4AssignmentsOfMyCourses() {
		courses("Assignments");
		assertTrue(topTexts().toString(), shows("COMP 101 Lab report"));
	}

	@Test
	public void e5QuizzesOfMyCourses() {
		courses("Quizzes");
		assertTrue(topTexts().toString(), shows("MATH 140 Quiz 1"));
	}

	@Test
	public void e6GradesOfMyCourses() {
		courses("Grades");
		assertTrue(topTexts().toString(), shows("COMP 101 Lab report") && shows("A-"));
	}

	@Test
	public void e7AnnouncementListOpensAnnouncement() {
		courses("Announcements", "Lab 1 posted");
		assertTrue(top().getClass().getName(), top() instanceof obberix.ObbeRixAnnouncementPage);
		assertTrue(topTexts().toString(), shows("Lab 1 posted"));
		Ui.closesWithBack(device, "Announcements");
		// The first back closes the announcement and the second closes the list, each time
		// checking that the page titled Announcements has gone.
		Ui.closesWithBack(device, "Announcements"); // then the list of announcements
	}

	/** Signing out clears the read marks, also for the next start. */
	@Test
	public void e7ReadMarksClearedOnSignOut() {
		courses("Announcements", "Lab 1 posted");
		assertTrue(topTexts().toString(), shows("Lab 1 posted"));
		// Opening the announcement must have marked id 3201 as read before the state is cleared.
		assertTrue(device.activity.getScreenController().getSessionData().getSocialState().isCourseAnnouncementRead(3201));
		device.activity.getScreenController().getSessionData().getSocialState().clearAll(); // the user's data that signing out clears
		// Relaunching checks that the cleared read mark stays cleared on the next start, not only
		// in memory.
		device = Device.launch();
		assertFalse(device.activity.getScreenController().getSessionData().getSocialState().isCourseAnnouncementRead(3201));
	}

	@Test
	public void e8CourseInfoShowsTimesPlaceInstructor() {
		courses("Introduction to Programming", "Course info");
		assertTrue(topTexts().toString(), shows("Trottier 100") && shows("Prof. Martin") && shows("9:00 AM - 10:30 AM")
				&& shows("Introduction to Programming: an introductory course."));
		Ui.closesWithBack(device, "Course info");
	}

	@Test
	public void e9RosterListsClassmates() {
		courses("Introduction to Programming", "Course roster");
		assertTrue(topTexts().toString(), shows("Bob Tremblay") && shows("Jean Martin"));
	}

	@Test
	public void e10CourseDiscussionThreads() {
		courses("Introduction to Programming", "Discussions");
		assertTrue(topTexts().toString(), shows("Study group on Thursday?"));
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void e11BuyBooksOpensBookstoreForTerm() {
		// posted is static, so it is reset here; a value left from another run could otherwise
		// satisfy the wait below at once.
		PostingWebView.posted = null;
		courses("Buy books", "Fall Term");
		assertTrue(top().getClass().getName(), top() instanceof app.galdevex.BookstorePage);
		assertTrue(topTexts().toString(), shows("Buy books"));
		assertTrue(device.find("@id/subpage_webapp_webview") instanceof WebView);
		assertTrue(device.waitFor(20000, () -> PostingWebView.posted != null));
		// The shadow joins the address and the form body with a single space, so the expected text
		// is the URL, a space, and then the body.
		assertEquals("https://books.campus.example/cart term=4003&courses=COMP101,MATH140", PostingWebView.posted); // the term's courses only
	}

	/** Robolectric's web view keeps no record of a posted form; this one keeps the last address and body. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Written by the shadowed postUrl and read by the test's wait loop, so volatile makes each
		 * write visible to the reader.
		 */
		static volatile String posted;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			// The posted body is decoded as UTF-8 so it can be compared as text.
			posted = url + " " + new String(body, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Test
	public void e12ExamScheduleSearchAddAndRemove() throws Exception {
		openGuideTile("Exam Schedule");
		device.type("@id/subpage_search_exams_query", "COMP");
		device.tap("Search");
		assertTrue(topTexts().toString(), shows("Field House"));
		JSONObject exam = api.find("exam_time", 3301);
		// The exam's stored seconds are multiplied by 1000 and passed through the app's own
		// formatter, so the expected text matches the display in any locale or time zone.
		String range = com.jalladex.utils.RETimeFormatter.dateTimeToString(device.activity, exam.getLong("start_time") * 1000)
				+ " - " + com.jalladex.utils.RETimeFormatter.timeOfDayToString(device.activity, exam.getLong("end_time") * 1000);
		assertTrue(topTexts().toString(), shows(range));
		device.tap("Add");
		assertTrue(device.waitFor(20000, () -> examEvent() != null));
		assertTrue(shows("Remove"));
		device.tap("Remove");
		assertTrue(device.waitFor(20000, () -> examEvent() == null));
		assertTrue(shows("Add"));
	}

	private JSONObject examEvent() {
		try {
			// Reads the events while holding the server's monitor and returns the first one whose
			// extra_id is 3301, or null if there is none.
			synchronized (api) { for (JSONObject e : api.all("user_event")) if (e.optLong("extra_id") == 3301) return e; }
			return null;
		} catch (Exception e) { throw new AssertionError(e); }
	}

	@Test
	public void e13CourseMaterialsOfMyCourses() {
		openGuideTile("Course Materials");
		assertTrue(topTexts().toString(), shows("Course notes"));
	}

	@Test
	public void e14Curriculum() {
		device.tap("@id/main_view_tab_profile"); // links the Campus ID account, as in IntegrationJobsTest
		device.tap("Connect your Campus ID account");
		device.tap("Connect with Campus ID");
		Ui.tapInDialog(device, "YES, CONTINUE");
		// Two confirmation dialogs appear one after the other, and each is accepted.
		Ui.tapInDialog(device, "YES, CONTINUE");
		Ui.typeShown(device, "@id/login_email_input", "alice.m");
		Ui.typeShown(device, "@id/login_passwd_input", "campus-alice");
		Ui.tapShown(device, "@id/subpage_login_log_in_button");
		// Linking is done once the server holds more than one academic account.
		assertTrue(device.waitFor(20000, () -> { try { return api.all("academic_account").size() > 1; } catch (Exception e) { return false; } }));
		assertTrue(device.waitFor(20000, () -> topTexts().contains("alice.m")));
		device.close();
		// After the relaunch the timetable is fetched again, which brings in the linked account's
		// terms.
		device = Device.launch(); // opened again later: the timetable is fetched anew, with the linked account's terms
		device.tap("@id/main_view_tab_profile");
		device.tap("Campus ID");
		assertTrue(topTexts().toString(), shows("Fall (Campus ID)"));
		device.tap("Fall (Campus ID)");
		assertTrue(topTexts().toString(), shows("Bachelor of Science, Honours") && shows("Dr. Rivera"));
		device.tap("Bachelor of Science, Honours");
		assertTrue(top() instanceof app.chat.CurriculumDetailsPage);
		assertTrue(topTexts().toString(), shows("School of Computer Science") && shows("Faculty of Science"));
		device.back();
		Ui.tapShown(device, "@id/header_filter_button");
		// Picking another term in the filter dialog must keep the programme listed but drop that
		// term's advisor from the page.
		Ui.tapInDialog(device, "Winter (Campus ID)");
		assertTrue(topTexts().toString(), device.waitFor(20000, () -> topTexts().contains("Bachelor of Science") && !topTexts().contains("Dr. Rivera")));
	}

	@Test
	public void e15AdvisorsList() {
		openGuideTile("Advisors");
		assertTrue(topTexts().toString(), shows("Sam Advisor") && shows("advising@campus.example"));
		Ui.closesWithBack(device, "Advisors");
	}
}
