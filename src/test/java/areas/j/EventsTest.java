/*
 * Tests for campus events, announcements, campaigns and the YouTube player, run under Robolectric
 * against a local StudentLifeServer on port 18080. Each test signs in as alice, or enters as a
 * visitor, and moves through the app with the Device, Ui and FormsTest helpers. It then checks the
 * class of the page on top and the texts that page shows. Some tests also read the records the
 * server stored, through api.all, to confirm a change was saved. findView is a depth-first search
 * used to reach a pager or player inside a page's view tree.
 */
package areas.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;
import com.jalladex.controller.service.REFirebaseMessagingService;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.generic.FullImagePage;
import com.jalladex.view.page.generic.YoutubeFullScreenPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.announcement.AnnouncementsPage;
import app.campaign.CampaignDetailsPage;
import app.events.EventDetailPage;
import app.playback.PlayerState;
import app.storehome.StoreHomePage;
import app.youtube.YouTubePlayerView;
import areas.g.Ui;
import areas.i.FormsTest;
import start.Device;
import stubserver.StudentLifeServer;

/** Area J: campus events, announcements, campaigns and the YouTube player, from the start against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	/**
	 * Holds the server of the running test; tests that check saved records query it directly.
	 */
	private StudentLifeServer api;

	/**
	 * Started before and stopped after every test, so each test binds port 18080 anew.
	 */
	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	/**
	 * Both helpers hand off to FormsTest so the tests here read the top page the same way the
	 * forms tests do.
	 */
	private static BasePage top(Device d) { return FormsTest.top(d); }
	private static List<String> topTexts(Device d) { return FormsTest.topTexts(d); }

	/**
	 * Pre-order search: v itself is tested first, then each child subtree in order, so the first
	 * match in layout order wins. It returns null when the tree holds no view of that type.
	 */
	private static <T extends View> T findView(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = findView(((ViewGroup) v).getChildAt(i), type);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void browseSearchAndOpenCampusEvent() {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		FormsTest.openTile(d, "Events");
		List<String> list = topTexts(d);
		assertTrue(list.toString(), list.contains("Welcome Back Concert") && list.contains("Career Fair") && list.contains("Robotics Hackathon"));
		Ui.tapShown(d, "@id/header_search_button");
		Ui.typeShown(d, "@id/component_ui_block_search_header_56_dp_edit_text", "Opera");
		// A query that matches no event must leave only the no-results string from the app's
		// resources in the list.
		assertTrue(topTexts(d).contains(d.activity.getString(com.mcgill.R.string.no_search_results)));
		Ui.typeShown(d, "@id/component_ui_block_search_header_56_dp_edit_text", "Robot");
		list = topTexts(d);
		// Typing "Robot" must narrow the list to the hackathon and drop Career Fair, which the
		// unfiltered list did show.
		assertTrue(list.toString(), list.contains("Robotics Hackathon") && !list.contains("Career Fair"));
		d.tap("Robotics Hackathon");
		assertTrue(top(d) instanceof EventDetailPage);
		List<String> detail = topTexts(d);
		assertTrue(detail.toString(), detail.contains("Robotics Hackathon on campus.") && detail.contains("Robotics Club"));
	}

	@Test
	public void openEventFromNotification() {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		// the home page's latest notifications: an event reminder
		FormsTest.reveal(d, "Career Fair starts in 3 days");
		d.tap("Career Fair starts in 3 days");
		assertTrue(top(d) instanceof EventDetailPage);
		assertTrue(topTexts(d).contains("Career Fair on campus."));
	}

	@Test
	public void addCampusEventToSchedule() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		FormsTest.openTile(d, "Events");
		d.tap("Career Fair");
		d.tap(d.activity.getString(com.mcgill.R.string.add_to_calendar));
		JSONObject added = null;
		// The added record is found by its extra_id 5002 and type 3 rather than by title. If
		// several match, the last one read is kept.
		for (JSONObject e : api.all("user_event")) if (e.optLong("extra_id") == 5002 && e.optInt("type") == 3) added = e;
		assertNotNull(added);
		assertEquals("Career Fair", added.getString("title"));
		List<String> detail = topTexts(d);
		// Once the event is in the timetable, the detail page must offer a reminder in place of
		// the add-to-calendar button.
		assertFalse(detail.contains(d.activity.getString(com.mcgill.R.string.add_to_calendar)));
		assertTrue(detail.contains(d.activity.getString(com.mcgill.R.string.reminder)));
		d.tap("@id/main_view_tab_home");
		d.tap("Timetable");
		assertTrue(topTexts(d).toString(), topTexts(d).contains("Career Fair")); // on its day, three days ahead
	}

	@Test
	public void openHostingOrganisation() {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		FormsTest.openTile(d, "Events");
		d.tap("Robotics Hackathon");
		d.tap("Robotics Club");
		assertTrue(top(d) instanceof StoreHomePage);
		assertTrue(topTexts(d).contains("Robotics Club at Campus University."));
	}

	@Test
	public void hostRowAboveAnotherStoreOpensTheHost() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		FormsTest.openTile(d, "Events");
		d.tap("Robotics Hackathon");
		d.tap("Robotics Club");
		// a Student Union event's reminder, pushed and tapped while the club's page is open
		Bundle push = new Bundle();
		push.putString("message", "Career Fair starts in 3 days");
		// Type 402 with related_obj_id 5002 is the payload this test expects to open the Career
		// Fair event.
		push.putString("custom_data", new JSONObject().put("type", 402).put("related_obj_id", 5002).put("user_id", 1001).toString());
		Robolectric.buildService(REFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
		NotificationManager nm = (NotificationManager) d.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening the saved content intent of the first posted notification stands for the user
		// tapping it while the club's page is still open.
		d.open(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
		assertTrue(top(d) instanceof EventDetailPage);
		// The host row must open the Student Union's page, not the Robotics Club page still lower
		// in the page stack.
		d.tap("Student Union");
		assertTrue(topTexts(d).toString(), topTexts(d).contains("Student Union at Campus University."));
	}

	@Test
	public void readAnnouncements() {
		// the campus guide's announcements button is for visitors; signed-in users get them in the notifications
		Device d = Device.launch();
		d.tap("@id/subpage_welcome_find_school_button");
		d.type("@id/component_search_bar_search_edittext", "Campus");
		d.tap("Campus University");
		d.tap("Visitor");
		d.tap("@id/main_view_tab_campus");
		Ui.tapShown(d, "@id/header_campus_guide_announcements_button");
		assertTrue(top(d) instanceof AnnouncementsPage);
		List<String> texts = topTexts(d);
		assertTrue(texts.toString(), texts.contains("Library hours extended") && texts.contains("The library is open until midnight during exams."));
	}

	@Test
	public void browseCampaigns() {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		FormsTest.openTile(d, "Campaigns");
		d.tap("Spring Campaign");
		assertTrue(top(d) instanceof CampaignDetailsPage);
		List<String> texts = topTexts(d);
		assertTrue(texts.toString(), texts.contains("Celebrate spring on campus.") && texts.contains("https://www.campus.example/spring"));
		// the pager holds the video's thumbnail, then the image, which opens full screen
		REViewPagerWrapper pager = findView(top(d).getView(), REViewPagerWrapper.class);
		// Clicking the second page of the pager must push the full-screen image page.
		pager.getPageAt(1).performClick();
		d.settle();
		assertTrue(top(d) instanceof FullImagePage);
	}

	@Test
	public void watchVideoFullScreen() {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		FormsTest.openTile(d, "Photo Contest");
		// If no player is in the page, findView returns null and the next line fails the test with
		// a NullPointerException.
		YouTubePlayerView inline = findView(top(d).getView(), YouTubePlayerView.class);
		assertEquals("cAmPuStOuR1", inline.getVideoId());
		// the player's own full-screen control
		inline.enterFullScreen();
		d.settle();
		assertTrue(top(d) instanceof YoutubeFullScreenPage);
		YouTubePlayerView full = findView(top(d).getView(), YouTubePlayerView.class);
		assertEquals("cAmPuStOuR1", full.getVideoId());
		// The full-screen player must carry the same video id and already be playing, with no
		// extra tap.
		assertEquals(PlayerState.PLAYING, full.getPlayerState());
		d.back();
		// Going back must pop the full-screen page and leave the inline player out of full-screen
		// mode.
		assertFalse(top(d) instanceof YoutubeFullScreenPage);
		assertFalse(inline.isFullScreen());
	}
}
