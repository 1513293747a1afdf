/*
 * Runs the settings, notification-centre, push, rating, update, favourites, locale, environment
 * and photo-permission jobs end to end under Robolectric. Each test gets a fresh local API server
 * on port 18080, started before it and stopped after it. Most tests sign in through the UI, or
 * start from the settings screen through helpers shared with the account tests. They then assert
 * on the top page's type, the screen's texts, the records the server stored, or the next activity
 * Robolectric recorded as started. Pushes are handed straight to a messaging service instance or
 * to the running service. Static state changed by reflection is put back so later tests start
 * clean.
 */
package areas.m;

import static areas.a.AccountJobsTest.screen;
import static areas.a.AccountJobsTest.settings;
import static areas.a.AccountJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalladex.controller.service.REFirebaseMessagingService;
import com.jalladex.controller.service.REService;
import com.mcgill.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account2.AboutPage;
import app.account2.LicensesPage;
import app.announcement.NotificationCenterPage;
import app.favorites.EditFavoritesPage;
import home.FavoriteRemovedSubPage;
import home.FavoriteWelcomeSubPage;
import home.HomePage;
import ui.attrs.AppInfo;
import app.help.HelpFeedbackPage;
import areas.a.AccountJobsTest;
import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area M: settings, notifications and push, each job walked from the start against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Reassigned when the favourites test restarts the server with its own seed, so stop always
	 * shuts down the latest instance.
	 */
	private StudentLifeServer api;

	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	/**
	 * Robolectric removes each intent it returns, so consecutive calls yield successive started
	 * activities, and null once none remain.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test public void m1NotificationCentre() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_notifications");
		assertTrue(top(d) instanceof NotificationCenterPage);
		assertTrue(screen(d).containsAll(java.util.List.of("Career Fair starts in 3 days", "Bob replied in COMP 101 Discussion")));
	}

	/** A push as the server sends it (an event reminder, new finances), as Firebase hands it to the app. */
	private static RemoteMessage push(String message, JSONObject data) throws Exception {
		// put adds user_id 1001 to the caller's own JSONObject and returns it, so every push built
		// here targets that user without the caller setting it.
		Bundle b = new Bundle();
		b.putString("message", message);
		b.putString("custom_data", data.put("user_id", 1001).toString());
		return new RemoteMessage(b);
	}

	@Test public void m2PushNotificationOpensItsPage() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		// Each push goes to its own newly created service instance. The two deliveries must leave
		// exactly two notifications.
		Robolectric.buildService(REFirebaseMessagingService.class).create().get().onMessageReceived(push("Career Fair starts in 3 days", new JSONObject().put("type", 402).put("related_obj_id", 5002)));
		Robolectric.buildService(REFirebaseMessagingService.class).create().get().onMessageReceived(push("New financial information", new JSONObject().put("type", 701)));
		NotificationManager nm = (NotificationManager) d.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		Notification shown = null;
		// Matches on content text, and the last match wins. If none matches, shown stays null and
		// the next line throws, failing the test.
		for (Notification n : shadowOf(nm).getAllNotifications()) if ("Career Fair starts in 3 days".equals(shadowOf(n).getContentText().toString())) shown = n;
		d.open(shadowOf(shown.contentIntent).getSavedIntent()); // the event's own page, with the finances notification showing too
		assertTrue(screen(d).contains("Career Fair"));
	}

	/** A chat push from bob as the push service hands it to the running REService. */
	private static void chatPushFromBob(Device d) {
		// Builds the intent as a delivered push: the RECEIVE action, a message extra, and an
		// extra-data JSON string naming user 1002 as the sender.
		Intent push = new Intent(d.activity, REService.class).setAction("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("oll_intent_message", "Bob: running late").putExtra("oll_intent_extra_data", "{\"type\":-1,\"user_id\":1002}");
		// Called directly on the activity's service instance with flags 0 and start id 1, so the
		// system does not route the intent.
		d.activity.getService().onStartCommand(push, 0, 1);
		try { // the started flag is process state: later tests start as a fresh process would
			java.lang.reflect.Field started = REService.class.getDeclaredField("serviceRunning");
			started.setAccessible(true);
			// The field is static, hence the null target. A missing or renamed field surfaces as
			// an AssertionError rather than being ignored.
			started.set(null, false);
		} catch (ReflectiveOperationException e) { throw new AssertionError(e); }
		d.settle();
	}

	@Test public void m3InAppPushWhileOpen() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		Ui.tapShown(d, "@id/main_view_tab_feed");
		Ui.tapShown(d, "@id/header_drawer_button");
		d.tap("Messages");
		// The conversation list comes from the server, so the contact's name is polled for before
		// it is tapped.
		assertTrue(d.waitFor(20000, () -> d.texts().contains("Bob Tremblay")));
		d.tap("Bob Tremblay");
		assertTrue(d.waitFor(20000, () -> d.texts().contains("Great, meet at the door.")));
		NotificationManager nm = (NotificationManager) d.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		chatPushFromBob(d); // the open conversation takes it: no system notification
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		d.back();
		chatPushFromBob(d); // off the conversation the same push shows in the system tray
		// Index 0 is safe because the first push, taken by the open conversation, left the tray
		// empty.
		assertEquals("Bob: running late", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
	}

	@Test public void m8RatingPromptAfterActivations() throws Exception {
		// Seeds the rating-prompt preferences before sign-in, so the prompt item is already due
		// when the notification tab opens.
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("AppRatingPromptState", Context.MODE_PRIVATE);
		p.edit().putLong("app_start_resume_count", 8).putLong("visibility_start_time", 1000L).commit(); // installed long ago; the sign-in's two starts make ten
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_notifications");
		// The expected text is formatted from the same string resource and app name that the
		// prompt uses, so the check follows resource changes.
		String item = d.activity.getString(R.string.app_rating_prompt_initial_message, AppInfo.getAppName(d.activity));
		assertTrue(screen(d).toString(), d.waitFor(20000, () -> d.find(item) != null));
		d.tap(item);
		assertTrue(Ui.dialogTexts().contains(d.activity.getString(R.string.app_rating_prompt_initial_question_title, AppInfo.getAppName(d.activity))));
		Ui.tapInDialog(d, "Yes");
		Ui.tapInDialog(d, d.activity.getString(R.string.action_rate_app));
		// The rating action has to start an activity whose data points to the app's store details
		// page.
		assertTrue(String.valueOf(nextStarted().getData()).contains("details?id=com.mcgill"));
		assertEquals(-1L, p.getLong("visibility_start_time", 0)); // answered: not asked again
	}

	@Test public void m12FavouriteRemovedAndWelcomeHints() throws Exception {
		// The default server is stopped first so that the custom-seeded one can bind the same
		// port, 18080.
		api.stop();
		JSONObject seed = StudentLifeServer.loadSeed();
		seed.getJSONArray("user_favorite").put(new JSONObject().put("id", 54001).put("_user", 1001).put("obj_type", 2).put("obj_id", 54002)); // a link the school no longer has
		api = StudentLifeServer.start(18080, seed);
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		assertTrue(d.waitFor(20000, () -> top(d) instanceof FavoriteRemovedSubPage));
		assertTrue(screen(d).contains("Favorites removed"));
		Ui.tapShown(d, "@id/subpage_user_favorite_message_close_button");
		Ui.passOnboarding(d); // the message came up over alice's first onboarding pages
		assertTrue(d.waitFor(20000, () -> top(d) instanceof HomePage));
		// find may throw while the app is still talking to the server. Mapping that to false keeps
		// waitFor polling until the record is gone or 20000 ms pass.
		assertTrue(d.waitFor(20000, () -> { try { return api.find("user_favorite", 54001) == null; } catch (Exception e) { return false; } }));
		d.tap("Edit");
		assertTrue(top(d) instanceof FavoriteWelcomeSubPage);
		Ui.tapShown(d, "@id/subpage_user_favorite_message_close_button");
		assertTrue(top(d) instanceof EditFavoritesPage);
		d.back();
		d.tap("Edit");
		assertTrue(top(d) instanceof EditFavoritesPage); // the welcome shows once
	}

	@Test public void m13EnforcedLocale() throws Exception {
		java.lang.reflect.Field config = AppInfo.class.getDeclaredField("configJson"); // the build's white-label settings (raw/wl_config)
		config.setAccessible(true);
		// Saved because the enforced locale also changes the JVM default, as the second assertion
		// shows. The finally block restores it for later tests.
		java.util.Locale before = java.util.Locale.getDefault();
		try {
			// The build's raw config is parsed, given an enforced locale of fr-FR and stored in
			// the static field before launch, so the launch reads the altered settings.
			config.set(null, new JSONObject(app.ui.dialog.UiHelper.readRawText(RuntimeEnvironment.getApplication(), R.raw.wl_config)).put("com.jalladex.enforced_locale", "fr-FR"));
			Device d = Device.launch();
			assertEquals("fr", d.activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
			assertEquals("fr", java.util.Locale.getDefault().getLanguage());
		} finally {
			config.set(null, null);
			java.util.Locale.setDefault(before);
		}
	}

	@Test public void m4NotificationSettingsPerCategory() throws Exception {
		Device d = settings();
		d.tap("Notifications");
		d.tap("New events");
		boolean enabled = false;
		// Only user 1001's settings count, and the OR means any one match passes. The match
		// compares exact JSON text, so key order and spacing must be as written.
		for (JSONObject s : api.all("user_notification_setting"))
			if (s.optLong("_user") == 1001) enabled |= s.toString().contains("{\"id\":17212,\"name\":\"New events\",\"is_enabled\":true}");
		assertTrue(enabled);
	}

	@Test public void m5SettingsMenu() throws Exception {
		Device d = settings();
		assertTrue(screen(d).containsAll(java.util.List.of("Edit profile", "Notifications", "Privacy", "About", "Logout")));
	}

	@Test public void m6AboutRateAndLicences() throws Exception {
		Device d = settings();
		d.tap("About");
		assertTrue(top(d) instanceof AboutPage);
		d.tap("Rate");
		assertTrue(String.valueOf(nextStarted().getData()).contains("details?id=com.mcgill"));
		d.tap("View licenses");
		assertTrue(top(d) instanceof LicensesPage);
		assertTrue(screen(d).contains("OkHttp and Okio"));
		d.back();
		assertTrue(top(d) instanceof AboutPage);
	}

	@Test public void m7HelpAndFeedback() throws Exception {
		Device d = settings();
		d.tap("Help & feedback");
		assertTrue(top(d) instanceof HelpFeedbackPage);
		d.tap("Help centre");
		assertEquals("https://help.campus.example", String.valueOf(nextStarted().getData()));
		d.tap("E-mail support");
		Intent mail = nextStarted();
		assertNotNull(mail);
		assertTrue(mail.toString(), String.valueOf(mail.getData()).startsWith("mailto:") || Intent.ACTION_CHOOSER.equals(mail.getAction()) || Intent.ACTION_SEND.equals(mail.getAction()));
	}

	@Test public void m9OptionalUpdatePrompt() throws Exception {
		// The client record is flagged before sign-in, so the update prompt appears during launch.
		api.find("client", 1).put("has_update", true);
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		java.util.List<String> dialog = Ui.dialogTexts();
		assertFalse(dialog.toString(), dialog.isEmpty());
		// Taps the dialog's last text, which this test takes to be the accepting action.
		Ui.tapInDialog(d, dialog.get(dialog.size() - 1));
		assertTrue(String.valueOf(nextStarted().getData()).contains("com.mcgill"));
	}

	@Test public void m10SwitchToTestEnvironment() throws Exception {
		// The user's access level is raised before settings opens, because the test next taps the
		// App environment row.
		api.find("user", 1001).put("access_level", 1);
		Device d = settings();
		d.tap("App environment");
		d.tap("Test");
		d.tap("Update");
		d.tap("@id/subpage_welcome_find_school_button");
		d.type("@id/component_search_bar_search_edittext", "Sandbox");
		d.tap("Sandbox Campus");
		assertTrue(d.activity.getScreenController().getAccountService().hasSandboxClient());
		// After switching environments and picking the sandbox school, the service reports school
		// group 2.
		assertEquals(Long.valueOf(2), d.activity.getService().getSchoolGroupId());
		assertTrue(screen(d).contains("Tester"));
	}

	@Test public void m11PermissionRationaleBeforeGallery() throws Exception {
		Device d = settings();
		d.tap("Edit profile");
		d.tap("Change cover picture");
		Ui.tapInDialog(d, "Photo library");
		assertTrue(Ui.dialogTexts().contains("To choose a picture, the app needs access to your photo library."));
		Ui.tapInDialog(d, "OK");
		AccountJobsTest.pickPicture(d); // the cover is not cropped
		// An uploaded cover is stored as a URL under the server's uploads path.
		assertTrue(api.find("user", 1001).getString("cover_photo_url").contains("/uploads/"));
	}
}
