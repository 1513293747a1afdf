/*
 * Robolectric tests that drive the Home page through the real activity while a local test server
 * on port 18080 holds the stored data. Each test starts the server before signing in, so the
 * relaunched app reads its session and dashboard from it. The test then skips onboarding and waits
 * for the dashboard. Tests act on views found by their text, climbing parents to reach the tile,
 * star or button holding a known resource id, and call performClick followed by settle. Where a
 * tap changes stored data, the test asserts on the server's user_favorite records rather than on
 * the screen.
 */
package areas.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area B (Home) jobs walked from MainActivity's start as alice, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	private StudentLifeServer api;
	private Device device;

	@Before
	public void start() throws Exception {
		// The server must be up before the relaunch, because signing in and loading the dashboard
		// both fetch from it.
		api = StudentLifeServer.start(18080);
		device = Ui.relaunchSignedIn("alice@campus.example", "alice123");
		device.settle();
		Ui.skipOnboarding(device);
		waitForHome();
	}

	/** Home has loaded: its dashboard shows the featured tiles. */
	private void waitForHome() {
		// Polls for up to 20 seconds until both the page name and a tile's text are there, which
		// means the dashboard has been filled. If it times out, the failure message lists the top
		// page and every visible text.
		assertTrue(seen(), device.waitFor(20000, () -> top().equals("HomePage") && device.find("Timetable") != null));
	}

	@After
	public void stop() {
		api.stop();
	}

	private String top() {
		return Ui.topName(device);
	}

	private String seen() {
		// Failure message used throughout: the top page's name followed by all texts on screen, so
		// a failed assertion shows what was actually displayed.
		return top() + " " + device.texts();
	}

	@Test
	public void b1HomeShowsDashboard() {
		assertEquals(seen(), "HomePage", top());
		for (String s : new String[] {"Timetable", "Favorites", "Today's schedule", "Study session",
				"Home", "Campus guide", "Messages", "Notifications", "Profile"}) // the bottom tabs' words
			assertTrue(s + " " + seen(), device.texts().contains(s));
		View card = favorite("My Courses").findViewById(com.mcgill.R.id.component_ui_block_user_favorite_cardview_container);
		View label = favorite("My Courses").findViewById(com.mcgill.R.id.component_ui_block_user_favorite_textview);
		assertTrue("the favourite has no shape", card.getWidth() > 0 && card.getHeight() > 0);
		// Compares horizontal centres with a tolerance of 1 px. For example, a card at left 10 and
		// width 100 has its centre at 60, and a label at left 30 and width 60 also centres at 60,
		// so the check passes.
		assertEquals("the favourite's label is not under its shape", card.getLeft() + card.getWidth() / 2, label.getLeft() + label.getWidth() / 2, 1);
		// the list starts below the header: its first tile row lies wholly under the header's bottom
		View header = device.activity.findViewById(com.mcgill.R.id.component_home_page_header_root_view);
		View row = device.find("Timetable");
		while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
		int[] headerAt = new int[2], rowAt = new int[2];
		header.getLocationInWindow(headerAt);
		row.getLocationInWindow(rowAt);
		// Window coordinates put both views in one frame. If the header's top is 0 and its height
		// 200, the row's top must be at least 200.
		assertTrue("the first tile row (top " + rowAt[1] + ") starts under the header (bottom " + (headerAt[1] + header.getHeight()) + ")", rowAt[1] >= headerAt[1] + header.getHeight());
		// The later sections are only laid out and read once they have been scrolled into view.
		device.scroll("Calculus I"); // the sections below the first screen
		for (String s : new String[] {"Due dates", "COMP 101 Lab report", "My courses", "Calculus I"})
			assertTrue(s + " " + seen(), device.texts().contains(s));
	}

	@Test
	public void b2FeaturedTileOpensPage() {
		device.tap("Timetable");
		assertEquals(seen(), "SchedulePage", top());
	}

	/** The favourite's tile: the view holding its label and the overlay button that covers it. */
	private View favorite(String text) {
		View v = device.find(text);
		while (v.findViewById(com.mcgill.R.id.component_ui_block_user_favorite_overlay_button) == null) v = (View) v.getParent();
		return v;
	}

	/** Taps a favourite as a finger does: on the overlay button that covers the favourite's tile. */
	private void tapFavorite(String text) {
		// The overlay lies on top of the tile, so clicking it is what a real touch reaches.
		// Clicking the label's own text view might not reach the tile's handler.
		favorite(text).findViewById(com.mcgill.R.id.component_ui_block_user_favorite_overlay_button).performClick();
		device.settle();
	}

	@Test
	public void b3FavouriteOpensPage() {
		tapFavorite("My Courses");
		assertEquals(seen(), "CurrentCoursesPage", top());
	}

	/** Taps the star of a row on the favourites editor. */
	private void tapStar(String text) {
		View v = device.find(text);
		while (v.findViewById(com.mcgill.R.id.component_favorite_list_item_body_star_container) == null) v = (View) v.getParent();
		v.findViewById(com.mcgill.R.id.component_favorite_list_item_body_star_container).performClick();
		device.settle();
	}

	private String favorites() throws Exception {
		// Turns every stored favourite into one string, so the assertions below are substring
		// checks on ids.
		return String.valueOf(api.all("user_favorite"));
	}

	@Test
	public void b4EditFavouritesRemovesOne() throws Exception {
		device.tap("Edit");
		// The editor's counter text must be on screen before a star is tapped.
		assertTrue(seen(), device.texts().contains("(1/12)"));
		tapStar("My Courses");
		assertTrue(favorites(), !favorites().contains("101"));
	}

	/** Alice's favourites in the server's order, as tile ids. */
	private java.util.List<Long> order() throws Exception {
		java.util.List<Long> out = new java.util.ArrayList<>();
		// Keeps only the records whose _user is 1001, in the order the server returns them, and
		// collects their obj_id values.
		for (org.json.JSONObject f : api.all("user_favorite")) if (f.optLong("_user") == 1001) out.add(f.getLong("obj_id"));
		return out;
	}

	@Test
	public void b4ReorderAndUndoRemoval() throws Exception {
		// the move arrows the editor gives screen-reader users stand in for the drag gesture
		shadowOf((AccessibilityManager) device.activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		device = Device.launch();
		waitForHome();
		device.tap("Edit");
		tapStar("Timetable");
		// Starring Timetable appends its id after the existing favourite. The next-arrow on My
		// Courses then swaps the two: [101, 102] becomes [102, 101].
		assertEquals(java.util.List.of(101L, 102L), order());
		device.tap("Reorder");
		View row = device.find("My Courses");
		while (row.findViewById(com.mcgill.R.id.component_favorite_list_item_body_accessibility_to_next) == null) row = (View) row.getParent();
		row.findViewById(com.mcgill.R.id.component_favorite_list_item_body_accessibility_to_next).performClick();
		device.settle();
		assertEquals(java.util.List.of(102L, 101L), order());
		device.tap("Done");
		tapStar("My Courses");
		assertFalse(order().contains(101L));
		// Tapping the star a second time stores the favourite again, so the same control both
		// removes and restores it.
		tapStar("My Courses"); // undo: starred again
		assertTrue(order().contains(101L));
	}

	@Test
	public void b5AddFavouriteFromGuideTiles() throws Exception {
		tapFavorite("Add favorite");
		tapStar("Timetable");
		assertTrue(favorites(), favorites().contains("102"));
		device.back(); // the editor's welcome note
		device.tap("Close");
		// After closing the editor, the word has to appear exactly twice: once as the featured
		// tile and once as the new favourite.
		assertEquals(seen(), 2, java.util.Collections.frequency(device.texts(), "Timetable")); // featured, and now among the favourites
	}

	@Test
	public void b6ViewAllOpensCourses() {
		device.scroll("Calculus I"); // My courses is below the first screen; its section's View all
		View title = device.find("My courses");
		while (title.findViewById(com.mcgill.R.id.component_ui_block_list_section_title_action_button) == null) title = (View) title.getParent();
		title.findViewById(com.mcgill.R.id.component_ui_block_list_section_title_action_button).performClick();
		device.settle();
		assertEquals(seen(), "CurrentCoursesPage", top());
		assertTrue(seen(), device.texts().contains("Introduction to Programming"));
	}

	/** A term with no start and an end already past is over: its course (History of Science) is not under My courses. */
	@Test
	public void b6bEndedTermWithoutStartIsNotListed() throws Exception {
		// Changes the seeded calendar record while holding the server object's monitor, and before
		// any relaunch, so the next start reads the changed term.
		synchronized (api) { api.find("user_calendar", 50001).put("active_from", -1); } // Winter Term, ended
		// The app is closed and signed in again so that My courses is rebuilt from the changed
		// data.
		device.close();
		device = Ui.relaunchSignedIn("alice@campus.example", "alice123");
		device.settle();
		Ui.skipOnboarding(device);
		waitForHome();
		device.scroll("Calculus I");
		java.util.List<String> texts = device.texts();
		int at = texts.indexOf("My courses");
		assertTrue(seen(), at >= 0);
		// Looks only at the five texts that follow the section title, so a matching text elsewhere
		// on the page cannot affect the result.
		assertFalse(seen(), texts.subList(at, Math.min(texts.size(), at + 5)).contains("History of Science"));
	}

	@Test
	public void b7QrScan() {
		// Camera permission is granted before the scan page opens, so the page starts scanning
		// instead of asking for it.
		shadowOf(device.activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		device.tap("@id/header_qr_button");
		assertEquals(seen(), "QrScanPage", top());
		device.waitFor(2000, () -> device.find("OK") != null);
		// An OK prompt may or may not appear; the wait's result is ignored, and OK is tapped only
		// when it is present.
		if (device.find("OK") != null) device.tap("OK");
		// Hands the wrapper a scanned text as if the camera had read it. The call must return true
		// for the check-in message below to follow.
		assertTrue(QRCodeReaderViewWrapper.deliverScannedText("EVT-CONCERT")); // the concert's check-in code
		device.settle();
		assertTrue(seen(), device.texts().contains("Checked in to Welcome Back Concert successfully"));
	}

	@Test
	public void b8SecurityShowsEmergencyContacts() {
		device.tap("@id/header_security_button");
		assertEquals(seen(), "EmergencyContactsPage", top());
		assertTrue(seen(), device.texts().contains("514-555-3000"));
	}
}
