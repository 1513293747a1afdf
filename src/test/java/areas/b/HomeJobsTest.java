package areas.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;
import stubserver.StudentLifeServer;

/** Area B (Home) jobs walked from MainActivity's start as alice, against the API stand-in. */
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
		for (int i = 0; i < 10 && top().contains("Onboarding"); i++) { // alice's onboarding: "Not now" / "Next" / "Done"
			View page = device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage().getView();
			View b = page.findViewById(com.mcgill.R.id.subpage_onboarding_user_favorites_not_now_button);
			(b != null ? b : page.findViewById(com.mcgill.R.id.subpage_onboarding_feature_display_action_button)).performClick();
			device.settle();
		}
	}

	@After
	public void stop() {
		api.stop();
	}

	private String top() {
		return device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage().getClass().getSimpleName();
	}

	private String seen() {
		return top() + " " + device.texts();
	}

	@Test
	public void b1HomeShowsDashboard() {
		assertEquals(seen(), "HomePage", top());
		for (String s : new String[] {"Timetable", "Favorites", "Todays schedule", "Study session", "Due dates", "COMP 101 Lab report", "My courses", "Calculus I"})
			assertTrue(s + " " + seen(), device.texts().contains(s));
	}

	@Test
	public void b2FeaturedTileOpensPage() {
		device.tap("Timetable");
		assertEquals(seen(), "SchedulePage", top());
	}

	@Test
	public void b3FavouriteOpensPage() {
		device.tap("My Courses");
		System.out.println("B3 " + seen());
	}

	@Test
	public void b4EditFavourites() {
		device.tap("Edit");
		System.out.println("B4 " + seen());
	}

	@Test
	public void b5AddFavourite() {
		device.tap("Add favorite");
		System.out.println("B5 " + seen());
	}

	@Test
	public void b6ViewAll() {
		device.tap("View all");
		System.out.println("B6 " + seen());
	}

	@Test
	public void b7QrScan() {
		device.tap("@id/header_qr_button");
		System.out.println("B7a " + seen());
		if (device.find("OK") != null) device.tap("OK");
		System.out.println("B7b " + seen());
		System.out.println("B7 delivered " + QRCodeReaderViewWrapper.deliverScannedText("EVT-CONCERT"));
		device.settle();
		System.out.println("B7c " + seen());
	}

	@Test
	public void b8SecurityShowsEmergencyContacts() {
		device.tap("@id/header_security_button");
		assertEquals(seen(), "EmergencyContactsPage", top());
		assertTrue(seen(), device.texts().contains("514-555-3000"));
	}
}
