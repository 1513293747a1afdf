/*
 * Checks attendance check-ins (by tile, scanned code and opened link), event ratings, the health
 * hub, health assessments, the emergency alert and the information tiles by walking the UI as a
 * signed-in user. Each test starts a fresh app server, relaunches signed in and waits for startup
 * to settle, then acts through the screen. Results are checked twice: as text on the top page and
 * as records the server kept (api.all of attendance or form_response). assertOnScreen adds a
 * layout check, because a view can be present in the tree yet have no height or lie outside the
 * device's height.
 */
package areas.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper;
import app.calvevex.EmergencyNotificationPage;

import org.json.JSONObject;
import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.mcgill.R;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area H jobs walked from MainActivity's start as alice, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHealthTest {
	private StudentLifeServer api;
	private Device device;

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
		// settle lets startup work finish, so the first tile tap meets a page that is ready.
		device = Ui.relaunchSignedIn("alice@campus.example", "alice123");
		device.settle();
	}

	@After
	public void stop() {
		api.stop();
	}

	private void openGuideTile(String name) {
		Ui.openGuideTile(device, name);
	}

	private void scrollTo(String text) {
		Ui.scrollTo(device, text);
	}

	/** Whether the top page shows the text. */
	private boolean shows(String text) {
		return Ui.shows(device, text);
	}

	private List<String> topTexts() {
		return Ui.topTexts(device);
	}

	/** The view showing the text (or the view by @id/) is laid out on the screen with a height. */
	private void assertOnScreen(String what) {
		// The text is either shown text or an @id/ reference, and a missing view fails with that
		// text as its message instead of a null dereference.
		View v = device.find(what);
		assertNotNull(what, v);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// A view passes only if it has a nonzero height, its top is at or below y 0 and its bottom
		// is within Device.HEIGHT; a view at y -10, or one of height 0, fails.
		assertTrue(what + " at y=" + at[1] + ", height " + v.getHeight(), v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= Device.HEIGHT);
	}

	@Test
	public void h3CheckInTileRecordsAttendanceAndH5ListsIt() throws Exception {
		openGuideTile("Check in: Welcome Concert");
		// The wait's result is ignored here; the assertion that follows reports the page text if
		// the message never appeared.
		device.waitFor(5000, () -> shows("Checked in to Welcome Back Concert successfully"));
		assertTrue(topTexts().toString(), shows("Checked in to Welcome Back Concert successfully"));
		assertOnScreen("Checked in to Welcome Back Concert successfully");
		assertOnScreen(str(R.string.close));
		device.back();
		openGuideTile("Check in: Welcome Concert"); // again: the concert has no check-out
		assertTrue(topTexts().toString(), device.waitFor(5000, () -> shows("You are already checked in.")));
		List<JSONObject> log = api.all("attendance");
		// Exactly one attendance record after the repeat shows that the second check-in was
		// refused on the server, not only on the screen.
		assertEquals(1, log.size());
		// 5001 is the same event id that h4 later looks up to end the concert.
		assertEquals(5001L, log.get(0).getLong("obj_id"));
		device.back();
		openGuideTile("My Activities");
		assertTrue(topTexts().toString(), shows("Welcome Back Concert"));
	}

	@Test
	public void h6StoreActivityListsCheckIns() {
		openGuideTile("Check in: Welcome Concert");
		device.waitFor(5000, () -> shows("Checked in to Welcome Back Concert successfully"));
		device.back();
		openGuideTile("Student Union");
		device.tap("Info");
		device.tap("My activity");
		assertTrue(topTexts().toString(), shows("Welcome Back Concert"));
	}

	@Test
	public void h1ScannedCodeChecksIn() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		api.find("campus_service_provider", 11201).put("has_checkout", true); // Dr. Lee checks visitors out
		openGuideTile("Scan QR");
		Ui.tapShown(device, "@id/header_info_button");
		assertOnScreen(str(R.string.lets_scan));
		device.tap(str(R.string.lets_scan));
		// Because the provider now has check-out, scanning one code three times must check in,
		// then check out, then report that the visit is already checked out.
		String[] shown = {"Checked in to Dr. Lee successfully", "Checked out of Dr. Lee successfully", "You are already checked out."};
		for (int i = 0; i < shown.length; i++) {
			if (i > 0) openGuideTile("Scan QR"); // a success closes the scanner
			// deliverScannedText is retried for up to 5000 ms until it returns true, so the code
			// is delivered only once a scanner can take it.
			assertTrue(device.waitFor(5000, () -> QRCodeReaderViewWrapper.deliverScannedText("sp$SVC-LEE")));
			device.settle();
			assertTrue(topTexts().toString(), shows(shown[i]));
			assertOnScreen(shown[i]);
			device.back();
		}
		// The first record is the check-in, and it must be filed under the provider kind rather
		// than as an event.
		assertEquals("campus_service_provider", api.all("attendance").get(0).getString("kind"));
	}

	@Test
	public void h14SecurityTileListsEmergencyContacts() {
		openGuideTile("Emergency Contacts");
		assertTrue(topTexts().toString(), shows("Campus Security"));
	}

	@Test
	public void h12DigitalIdShowsCard() {
		openGuideTile("Digital ID");
		assertTrue(topTexts().toString(), shows("261001"));
	}

	@Test
	public void h8HealthPassShowsLabel() {
		openGuideTile("Health Pass");
		assertTrue(topTexts().toString(), shows("Cleared"));
	}

	private String str(int res) {
		// Labels come from the app's own string resources through the running activity, so the
		// taps and checks match whatever text the app shows.
		return device.activity.getString(res);
	}

	private void openHealthHub() {
		// The health entry is scrolled to first because it may sit below the visible part of the
		// profile tab.
		device.tap("@id/main_view_tab_profile");
		scrollTo(str(R.string.health_and_wellness));
		device.tap(str(R.string.health_and_wellness));
	}

	@Test
	public void h2CameraLinkChecksIn() throws Exception {
		// The link is opened as a view intent, so the check-in follows from the link's parameter
		// alone, with no scanner involved.
		device.open(new Intent(Intent.ACTION_VIEW, Uri.parse("com.mcgill://open/app_start/?qr_scan_result=EVT-CONCERT")));
		assertTrue(topTexts().toString(), device.waitFor(20000, () -> shows("Checked in to Welcome Back Concert successfully")));
		assertOnScreen("Checked in to Welcome Back Concert successfully");
		assertEquals(5001L, api.all("attendance").get(0).getLong("obj_id"));
	}

	@Test
	public void h4RateAttendedEvent() throws Exception {
		openGuideTile("Check in: Welcome Concert");
		device.waitFor(5000, () -> shows("Checked in to Welcome Back Concert successfully"));
		device.back();
		// end is in seconds, so the event is set to have ended 60 seconds ago, which makes it an
		// attended event that can be rated.
		api.find("event", 5001).put("end", System.currentTimeMillis() / 1000 - 60); // the concert is over
		openGuideTile("Events");
		device.tap("Welcome Back Concert");
		device.tap("@id/component_ui_block_attendance_feedback_button");
		assertOnScreen("@id/subpage_item_rating_submit_button");
		ViewGroup stars = (ViewGroup) device.find("@id/subpage_item_rating_ratingbar");
		stars.getChildAt(3).performClick();
		// four of five stars show filled, the fifth empty
		Drawable.ConstantState filled = device.activity.getDrawable(R.drawable.ic_starfilled).getConstantState();
		assertEquals(filled, ((ImageView) stars.getChildAt(3)).getDrawable().getConstantState());
		assertNotEquals(filled, ((ImageView) stars.getChildAt(4)).getDrawable().getConstantState());
		device.type("@id/subpage_item_rating_comment_edittext", "Great music");
		device.tap("@id/subpage_item_rating_submit_button");
		JSONObject a = api.all("attendance").get(0);
		assertEquals(80, a.getInt("user_rating_percent"));
		assertEquals("Great music", a.getString("user_feedback_text"));
	}

	@Test
	public void h7HealthHubListsItsFeatures() {
		openHealthHub();
		assertTrue(topTexts().toString(), shows(str(R.string.my_campus_pass)) && shows(str(R.string.assessment_history)) && shows(str(R.string.location_log)));
	}

	@Test
	public void h9AssessmentUpdatesPass() throws Exception {
		openGuideTile("Daily Health Check");
		View yes = device.find("Yes");
		// The selectable button's background must not be drawn above its label, or the word would
		// be hidden.
		assertTrue("the row's background is drawn over its word", ((View) yes.getParent()).findViewById(R.id.ui_block_selectable_button_background).getZ() <= yes.getZ());
		device.tap("Yes");
		device.tap("Next");
		Ui.tapInDialog(device, str(R.string.submit_form_action));
		assertTrue(topTexts().toString(), shows("Please stay home and contact Health Services."));
		// The last form response is the newest one, the one this submission created.
		JSONObject response = api.all("form_response").get(api.all("form_response").size() - 1);
		assertEquals(55101L, response.getLong("terminal_form_block_id"));
		device.back();
		openHealthHub();
		device.tap(str(R.string.my_campus_pass));
		assertTrue(topTexts().toString(), shows("Stay home"));
	}

	@Test
	public void h10PastAssessmentSummary() {
		openHealthHub();
		device.tap(str(R.string.assessment_history));
		assertTrue(topTexts().toString(), shows("Daily Health Check") && !shows("Campus Experience Survey"));
		device.tap("Daily Health Check");
		// laid out as filled, without a forced relayout; each answer under its question
		assertTrue(topTexts().toString(), device.waitFor(5000, () -> shows("Your health pass is up to date.")));
		assertTrue(topTexts().toString(), topTexts().contains("Do you have any symptoms today?") && topTexts().contains("No"));
	}

	@Test
	public void h13EmergencyAlert() throws Exception {
		api.find("store_announcement", 55401).remove("_template"); // the school publishes it
		// the push, as the messaging service hands it to the running app service
		device.activity.getService().onStartCommand(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("oll_intent_message", "Campus closed")
				.putExtra("oll_intent_extra_data", new JSONObject().put("type", 301).put("extra_obj_id", 0).toString()), 0, 1);
		java.lang.reflect.Field started = com.jalladex.controller.service.REService.class.getDeclaredField("serviceRunning");
		started.setAccessible(true);
		// serviceRunning is static, so it is reset through reflection once the push has been
		// handed over.
		started.set(null, false); // process state: later tests start as a fresh process would
		assertTrue(topTexts().toString(), device.waitFor(20000, () -> device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage() instanceof EmergencyNotificationPage
				&& shows("A snow storm closes the campus today. Stay home.")));
		android.view.View alert = device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage().getView();
		assertTrue(alert.getBackground() + " " + alert.getHeight(), alert.getBackground() != null && alert.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE && alert.getHeight() == Device.HEIGHT); // covers the screen
		assertTrue(topTexts().toString(), shows(device.activity.getString(R.string.emergency_notification_hold_to_close)));
	}

	@Test
	public void h11LocationLogListsCheckIns() {
		// This tile checks in to the same provider as the scan test, and the location log must
		// then list it.
		openGuideTile("Check in: Counselling");
		device.waitFor(5000, () -> shows("Checked in to Dr. Lee successfully"));
		device.back();
		openHealthHub();
		device.tap(str(R.string.location_log));
		assertTrue(topTexts().toString(), shows("Dr. Lee"));
	}
}
