/*
 * Robolectric tests of the campus guide. Before each test, a stub API server is started on port
 * 18080, the app is relaunched signed in, onboarding is skipped and the campus tab is tapped; the
 * server is stopped after each test. Each test opens a tile or the search, then checks one result:
 * the name of the top page, the texts shown, the URL a WebView last loaded, the activity started,
 * or a cookie.
 */
package areas.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area C (campus guide, links, search) jobs walked from MainActivity's start as alice, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CampusGuideJobsTest {
	private StudentLifeServer api;
	private Device device;

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
		device = Ui.relaunchSignedIn("alice@campus.example", "alice123");
		device.settle();
		Ui.skipOnboarding(device);
		device.tap("@id/main_view_tab_campus");
	}

	@After
	public void stop() {
		api.stop();
	}

	private String top() {
		return Ui.topName(device);
	}

	/**
	 * Joins the top page name with every visible text, so a failed assertion shows where the app
	 * was and what it showed.
	 */
	private String seen() {
		return top() + " " + device.texts();
	}

	/**
	 * Scrolls first so that a tile lower in the guide is on screen before it is tapped by its
	 * label.
	 */
	private void openTile(String name) {
		Ui.scrollTo(device, name);
		device.tap(name);
	}

	private String loadedUrl(String webViewId) {
		View v = device.find(webViewId);
		// A view that is not a WebView, or no view at all, becomes its string form (for example
		// "null"), so the URL check fails with that text instead of a cast error.
		return v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : String.valueOf(v);
	}

	@Test
	public void c1GuideShowsSectionsAndTiles() {
		assertEquals(seen(), "CalveVexPage", top());
		assertTrue(seen(), device.texts().contains("Academics") && device.texts().contains("My Courses"));
	}

	@Test
	public void c2TileOpensInternalPage() {
		openTile("Campus Map");
		assertEquals(seen(), "LocationsMapPage", top());
	}

	@Test
	public void c3LinksTileListsLinks() {
		openTile("Library Links");
		assertEquals(seen(), "GaldeVexPage", top());
		assertTrue(seen(), device.texts().contains("Library website") && device.texts().contains("Book a study room"));
		// Passes when the portal link is absent, or when it is listed but its "Single sign-on
		// portal" text is not found.
		assertTrue(seen(), !device.texts().contains("Student Portal") || device.find("Single sign-on portal") == null);
		Ui.closesWithBack(device, "Library Links");
		assertEquals(seen(), "CalveVexPage", top());
	}

	@Test
	public void c4WebTileShowsPageInApp() {
		openTile("Library Website");
		assertEquals(seen(), "CampusLinkPage", top());
		assertEquals("https://library.campus.example", loadedUrl("@id/subpage_campus_link_details_webview"));
	}

	@Test
	public void c5AppTileLaunchesInstalledApp() {
		android.content.ComponentName main = new android.content.ComponentName("example.campus.app", "example.campus.app.Main");
		android.content.IntentFilter launcher = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
		launcher.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
		// Registers an activity with a launcher intent filter in the shadow package manager, so
		// the package counts as an installed, launchable app when the tile is tapped.
		shadowOf(device.activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(device.activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		openTile("Campus App");
		android.content.Intent started = shadowOf(device.activity).getNextStartedActivity();
		// The started intent may name the app by component or only by package; either way it must
		// be the registered package.
		assertEquals(String.valueOf(started), "example.campus.app", started.getComponent() == null ? started.getPackage() : started.getComponent().getPackageName());
	}

	@Test
	public void c6WebAppTileOpensSignedInSession() {
		openTile("Student Portal");
		assertEquals(seen(), "ExternalWebAppPage", top());
		assertEquals("https://portal.campus.example/sso", loadedUrl("@id/subpage_webapp_webview"));
		String cookie = android.webkit.CookieManager.getInstance().getCookie("https://portal.campus.example/sso");
		// The portal URL must carry a cookie with the user token; a null cookie fails, with the
		// cookie value as the message.
		assertTrue(cookie, cookie != null && cookie.contains("rea.user_token=")); // the server-issued session
	}

	@Test
	public void c7SearchFindsLinks() {
		device.tap("@id/header_search_button");
		assertEquals(seen(), "SearchResultsPage", top());
		// Searches the top page's view tree, depth first, for its first text field.
		android.widget.EditText field = field(device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage().getView());
		field.setText("library");
		// Settling lets the search react to the new text before the results are read.
		device.settle();
		assertTrue(seen(), device.texts().contains("Library website"));
	}

	private static android.widget.EditText field(View v) {
		if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			android.widget.EditText e = field(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		// Null when this subtree holds no EditText; the loop above then tries the next child.
		return null;
	}
}
