package areas.n;

import static areas.a.AccountJobsTest.screen;
import static areas.a.AccountJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.jalladex.controller.service.REService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import app.integration.AcademicAccountAuthPage;
import app.integration.sync.IntegrationController;
import app.integration.sync.SyncCredentials;
import app.ui.integration.AcademicAccountDetailsPage;
import app.ui.integration.IntegrationConfigPage;
import app.ui.integration.WebAppIntegrationPage;
import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area N: integrations (academic accounts), each job walked from the start against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class IntegrationJobsTest {
	private StudentLifeServer api;

	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	/** The academic account that the app created (not alice's seeded one), or null. */
	private JSONObject linked() throws Exception {
		for (JSONObject a : api.all("academic_account")) if (a.getLong("id") != 18201) return a;
		return null;
	}

	private static void logIn(Device d, String user, String password) {
		Ui.typeShown(d, "@id/login_email_input", user);
		Ui.typeShown(d, "@id/login_passwd_input", password);
		Ui.tapShown(d, "@id/subpage_login_log_in_button");
	}

	/** Alice, signed in, opens her profile's integration row and connects her Campus ID. */
	private Device connect() throws Exception {
		return connect(Ui.signedIn("alice@campus.example", "alice123"), "Connect your Campus ID account", "Campus ID", "alice.m", "campus-alice");
	}

	/** The signed-in user opens the profile's integration row and connects the academic account. */
	private Device connect(Device d, String row, String integration, String username, String password) throws Exception {
		d.tap("@id/main_view_tab_profile");
		d.tap(row);
		assertTrue(top(d) instanceof IntegrationConfigPage);
		d.tap("Connect with " + integration);
		Ui.tapInDialog(d, "YES, CONTINUE"); // its sync prompt ("Sync your courses")
		Ui.tapInDialog(d, "YES, CONTINUE"); // its add-account prompt ("Link your Campus ID")
		logIn(d, username, "not-it");
		assertTrue(screen(d).contains("The username or password is incorrect."));
		Ui.tapInDialog(d, "OK");
		assertNull(linked());
		logIn(d, username, password);
		assertTrue(d.waitFor(20000, () -> { try { return linked() != null; } catch (Exception e) { return false; } }));
		// the sign-in form closes once the account is linked
		assertTrue(d.waitFor(20000, () -> top(d) instanceof IntegrationConfigPage && screen(d).contains(username)));
		return d;
	}

	@Test public void n1ConnectAccountSyncsCourses() throws Exception {
		Device d = connect();
		assertEquals("alice.m", linked().getString("username"));
		assertTrue(screen(d).containsAll(java.util.List.of("Account", "Sync data", "Courses sync", "Assignments sync")));
	}

	/** Sync now: the server-side sign-in page, then the sync stamps the account. */
	private Device syncNow(Device d, String password) throws Exception {
		linked().put("last_successful_sync_time", 0);
		d.tap("Sync data");
		Ui.tapInDialog(d, "YES, CONTINUE");
		assertTrue(top(d) instanceof AcademicAccountAuthPage);
		logIn(d, "alice.m", password);
		return d;
	}

	@Test public void n2SyncNow() throws Exception {
		Device d = syncNow(connect(), "campus-alice");
		assertTrue(top(d) instanceof IntegrationConfigPage);
		assertTrue(d.waitFor(20000, () -> { try { return linked().getLong("last_successful_sync_time") > 0; } catch (Exception e) { return false; } }));
	}

	/** Hugo, at the school whose integration has no app sign-in (unlinking is offered only then), connects and unlinks. */
	@Test public void n3Disconnect() throws Exception {
		Device d = connect(Ui.signedInAt("Harbour College", "hugo@harbour.example", "hugo123"), "Harbour Portal", "Harbour Portal", "hugo.l", "harbour-hugo");
		long id = linked().getLong("id");
		d.tap("hugo.l");
		assertTrue(top(d) instanceof AcademicAccountDetailsPage);
		d.tap("Unlink account");
		Ui.tapInDialog(d, "YES");
		assertTrue(d.waitFor(20000, () -> { try { return api.find("academic_account", id) == null; } catch (Exception e) { return false; } }));
		assertTrue(d.waitFor(20000, () -> screen(d).contains("Connect with Harbour Portal")));
	}

	/** An extra-data tile on the profile whose web app gets the user's session cookie. */
	private void webTile(long id, int type, String name, String url) throws Exception {
		JSONObject request = new JSONObject().put("url", url).put("request_method", "GET").put("request_env", "prod")
				.put("cookies", new JSONObject().put("mw_session", "$mw_user_session_key").put("school", "$ready_school_id"));
		api.find("integration_data", 18001).getJSONArray("extra_data").put(new JSONObject().put("id", id).put("school_id", 0).put("name", name)
				.put("short_name", name).put("img_url", "").put("extra_data_type", type).put("show_on_profile", true)
				.put("config_data", new JSONObject().put("client_int", new JSONArray().put(new JSONObject().put("request", request)))));
	}

	/** Checks the page the tile opened, the URL and the cookies its web view loads. */
	private static void opensWebApp(Device d, String url) {
		assertTrue(top(d) instanceof WebAppIntegrationPage);
		WebView web = (WebView) Ui.shown(d, "@id/subpage_webapp_webview");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String cookie = CookieManager.getInstance().getCookie(url);
		String session = d.activity.getService().getSessionState().getSession().id;
		assertTrue(cookie, cookie.contains("mw_session=rea:alice@campus.example:" + session) && cookie.contains("school=10"));
	}

	@Test public void n4WebDirectory() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		Ui.openGuideTile(d, "Directory");
		opensWebApp(d, "https://directory.campus.example");
	}

	@Test public void n5ProfileIntegrationTile() throws Exception {
		webTile(53002, 4, "Holds", "http://127.0.0.1:18080/holds"); // an HTML5 integration app
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_profile");
		d.tap("Holds");
		opensWebApp(d, "http://127.0.0.1:18080/holds");
	}

	@Test public void n6CredentialsKeptEncrypted() throws Exception {
		Device d = syncNow(connect(), "nope");
		assertTrue(screen(d).contains("The username or password is incorrect."));
		Ui.tapInDialog(d, "OK");
		logIn(d, "alice.m", "campus-alice");
		Context app = d.activity.getApplicationContext();
		String stored = app.getSharedPreferences("AppAuthCredentials", Context.MODE_PRIVATE).getString("alice.m", "");
		assertFalse(stored.isEmpty() || stored.contains("campus-alice"));
		Device again = Device.launch(); // read back from the preferences, for the background sync
		SyncCredentials kept = again.activity.getScreenController().getSessionData().getSocialState().getCredentials();
		assertEquals("alice.m", kept.username);
		assertEquals("campus-alice", kept.password);
	}

	/** Alice at a school with a second integration, one that needs no sign-in (auth method 0), listed after Campus ID: the app takes her
	 *  account there from the server at sign-in, and the service, started again, holds one account per integration. */
	@Test public void n7IntegrationWithoutSignIn() throws Exception {
		api.stop();
		JSONObject seed = StudentLifeServer.loadSeed();
		seed.getJSONArray("integration_data").put(new JSONObject(seed.getJSONArray("integration_data").getJSONObject(1).toString())
				.put("id", 18003).put("integration_short_name", "Campus Card").put("auth_method", 0).put("school_group_id", 1));
		seed.getJSONArray("academic_account").put(new JSONObject().put("id", 18202).put("_user", 1001).put("integration_data_id", 18003)
				.put("username", "alice.card").put("last_successful_sync_time", "@now-86400"));
		api = StudentLifeServer.start(18080, seed);
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		List<IntegrationController> accounts = d.activity.getService().getAccountManager().getAccounts();
		assertTrue(d.waitFor(20000, () -> { synchronized (accounts) { return accounts.stream().anyMatch(a -> a.getUserId() == 18003 && a.getAcademicAccount2() != null); } }));
		ServiceController<REService> again = Robolectric.buildService(REService.class).create();
		assertEquals(2, again.get().getAccountManager().getAccounts().size());
		again.destroy();
	}
}
