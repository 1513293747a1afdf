/*
 * Robolectric start-up checks: each test launches the app with Device.launch() while a
 * StudentLifeServer runs on port 18080. Each test then reads either the page stack from the screen
 * controller's page container or the session state. The sign-in test launches twice: the first
 * device leaves a session behind, and the test checks that the second launch restores it.
 */
package areas.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calvevex.CalveVexPage;
import app.deeplink.MainController;
import home.HomePage;
import start.Device;
import stubserver.StudentLifeServer;
import welcome.WelcomePage;

/** The app starts against the stand-in API and shows the first screen the start-up path chooses. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
	private StudentLifeServer api;

	@Before
	public void startServer() throws Exception {
		// A new server is started for each test on the fixed port 18080, and the @After stop frees
		// that port for the next test.
		api = StudentLifeServer.start(18080);
	}

	@After
	public void stopServer() {
		api.stop();
	}

	private static MainViewPagesContainer pages(Device device) {
		return device.activity.getScreenController().getPageContainer().getPagesContainer();
	}

	@Test
	public void newUserSeesWelcomeOverCampusGuide() {
		Device device = Device.launch();
		assertTrue(pages(device).getTopPage() instanceof WelcomePage);
		boolean guideBelow = false;
		// The loop ORs over every page in the list, so the check passes wherever the guide sits
		// below the welcome page.
		for (BasePage page : pages(device).getPagesList()) guideBelow |= page instanceof CalveVexPage;
		assertTrue(guideBelow);
		assertNotNull(device.find("@id/subpage_welcome_find_school_button"));
	}

	@Test
	public void choosingSeedSchoolLoadsItsTiles() {
		Device device = Device.launch();
		device.tap("@id/subpage_welcome_find_school_button");
		device.type("@id/component_search_bar_search_edittext", "Campus");
		device.tap("Campus University");
		device.tap("Visitor");
		MainController controller = device.activity.getScreenController();
		School school = controller.getSessionData().getSchoolState().getSchool();
		assertEquals(10L, school.id);
		assertNotNull(controller.getSessionData().getSchoolState().getAppConfiguration());
		assertTrue(device.texts().contains("Campus Map"));
	}

	@Test
	public void storedSessionSignsInAndShowsHome() {
		Device first = Device.launch();
		// Signs in directly through the API caller, without the UI; waitFor polls for up to 10000
		// ms until the current user appears.
		first.activity.getScreenController().getApiCaller().connect(null, 10L, 20L, "alice@campus.example", "alice123");
		assertTrue(first.waitFor(10000, () -> first.activity.getService().getSessionState().getCurrentUser() != null));
		first.settle();
		first.close();

		Device second = Device.launch();
		// The wait's result is not asserted; the instanceof check after it is what passes or fails
		// the test.
		second.waitFor(10000, () -> rootPage(second) instanceof HomePage);
		assertEquals("alice@campus.example", second.activity.getService().getSessionState().getCurrentUser().email);
		assertTrue(rootPage(second) instanceof HomePage); // alice's unfinished onboarding opens over it
	}

	/**
	 * Uses the last page of the list as the root, so a page opened over it (the onboarding here)
	 * leaves the result unchanged. An empty list gives null, which makes the instanceof checks
	 * fail.
	 */
	private static BasePage rootPage(Device device) {
		java.util.List<BasePage> list = pages(device).getPagesList();
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}
}
