/*
 * Robolectric walk-throughs of the campus guide's map, places, tours, services and organisations
 * screens, each run against a local API server on port 18080 that is started before and stopped
 * after every test. A test signs alice in, opens the campus guide tab and then a section,
 * scrolling until its label appears. It then drives the UI through Device and asserts on four
 * things: visible texts, visible map markers, intents the activity started, and records the server
 * holds. Helpers find clickable views under a text as a finger would, wait for maps that load
 * asynchronously, and look up views on the top page only.
 */
package areas.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area K: map, places, tours, services and organisations, walked from the campus guide as alice. */
@RunWith(RobolectricTestRunner.class)
public class MapPlacesTest {
	private StudentLifeServer api;
	/**
	 * Device of the current test, set by openCampusGuide; every helper that reads d needs that
	 * call first.
	 */
	private Device d;

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
	}

	@After
	public void stop() {
		api.stop();
	}

	/** Signs alice in, starts the app again and opens the campus guide tab. */
	private void openCampusGuide() {
		d = Ui.relaunchSignedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_campus");
	}

	/** Scrolls the visible lists until the text shows, then taps it. */
	public static void scrollTo(Device d, String text) {
		// Only scrolls; open does the tap. It stops as soon as the text is found and gives up
		// silently after 60 passes, so a text that never shows fails later at the tap.
		for (int i = 0; i < 60 && d.find(text) == null; i++) {
			scroll(d.root());
			// The condition never holds, so each pass just waits the full 50 and lets the UI catch
			// up after the scroll.
			d.waitFor(50, () -> false);
		}
	}

	/**
	 * Walks the whole visible tree depth-first and skips invisible subtrees. A scrolled
	 * container's children are still visited, so nested lists scroll too. A RecyclerView or
	 * ScrollView moves down by 400 pixels. A ListView jumps its first visible row forward by two,
	 * clamped to the last row: with the first visible row at 5 and 6 rows, min(7, 5) keeps it at
	 * 5.
	 */
	private static void scroll(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof RecyclerView || v instanceof ScrollView) v.scrollBy(0, 400);
		else if (v instanceof ListView) { ListView l = (ListView) v; l.setSelectionFromTop(Math.min(l.getFirstVisiblePosition() + 2, l.getCount() - 1), 0); }
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
	}

	private void open(String text) {
		scrollTo(d, text);
		d.tap(text);
	}

	/**
	 * The fragment id is looked up by name at run time. If no fragment has that id,
	 * findFragmentById gives null and the cast call throws. The callback writes into a one-element
	 * array because a lambda cannot assign a local.
	 */
	private GoogleMap map(String fragmentId) {
		int id = d.activity.getResources().getIdentifier(fragmentId, "id", d.activity.getPackageName());
		final GoogleMap[] out = new GoogleMap[1];
		((SupportMapFragment) d.activity.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> out[0] = m);
		// Waits up to 2000 for the map callback; if it never comes, this returns null.
		d.waitFor(2000, () -> out[0] != null);
		return out[0];
	}

	private static List<String> titles(GoogleMap map) {
		List<String> out = new ArrayList<>();
		// Only visible markers count, in the order getMarkers gives them.
		for (Marker m : map.getMarkers()) if (m.isVisible()) out.add(m.getTitle());
		return out;
	}

	/** Taps what lies over the text: the nearest view with a click listener that covers it (as a finger would). */
	static void touch(Device d, String text) {
		// A text that is not on screen fails here, with the text as the message.
		View v = d.find(text);
		assertNotNull(text, v);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// The tap point is the centre of the text's view, in window coordinates.
		int x = xy[0] + v.getWidth() / 2, y = xy[1] + v.getHeight() / 2;
		// Climbs from the text's view through its ancestors. At each level it searches that
		// ancestor's whole subtree, so a clickable sibling drawn over the text wins over a
		// clickable parent further up. The first hit is clicked and the UI settles.
		for (View a = v; a != null; a = a.getParent() instanceof View ? (View) a.getParent() : null) {
			View hit = covering(a, x, y);
			if (hit != null) { hit.performClick(); d.settle(); return; }
		}
		throw new IllegalStateException("nothing to touch at " + text);
	}

	/**
	 * Returns the topmost visible view with a click listener whose bounds hold the point, or null.
	 * Children are tried last to first because later children are drawn on top. The view itself is
	 * checked only after none of its children matched.
	 */
	private static View covering(View v, int x, int y) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View f = covering(((ViewGroup) v).getChildAt(i), x, y);
				if (f != null) return f;
			}
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// The bounds are half-open: a point at left + width is outside.
		return v.hasOnClickListeners() && x >= xy[0] && x < xy[0] + v.getWidth() && y >= xy[1] && y < xy[1] + v.getHeight() ? v : null;
	}

	private Intent nextStarted() {
		// The Robolectric shadow hands out the next intent the activity started and takes it off
		// the queue, so each call gets the intent of the tap just before it.
		return shadowOf(d.activity).getNextStartedActivity();
	}

	@Test
	public void k1_browseMapByCategory() {
		openCampusGuide();
		open("Campus Map");
		assertTrue(d.texts().contains("Libraries"));
		assertTrue(d.texts().contains("Dining"));
		// At least three markers are visible before any category is chosen.
		assertTrue(titles(map("locations_map_fragment")).size() >= 3);
		// Choosing a category filters the list: both library places show and the dining one does
		// not.
		touch(d, "Libraries");
		assertTrue(d.texts().toString(), d.texts().contains("McConnell Library"));
		assertTrue(d.texts().contains("Arts Building"));
		assertTrue(!d.texts().contains("Cafeteria Hall"));
	}

	@Test
	public void k2_findPlaceAndShowMyLocation() {
		// Permissions and a GPS fix are set before the app launches, so a location is already
		// known when my-location is tapped.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.504);
		here.setLongitude(-73.576);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		openCampusGuide();
		open("Campus Map");
		d.tap("@id/component_locations_header_search_button");
		d.type("@id/component_locations_header_edittext", "mcconnell");
		assertTrue(d.texts().toString(), d.texts().contains("McConnell Library"));
		assertTrue(!d.texts().contains("Arts Building"));

		d.tap("@id/subpage_locations_my_location_button");
		GoogleMap map = map("locations_map_fragment");
		// The camera must centre on the simulated fix within 1e-6 degrees.
		assertEquals(45.504, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(-73.576, map.getCameraPosition().target.longitude, 1e-6);
	}

	@Test
	public void k3_k5_k11_placeDetailsDirectionsCallAndMail() {
		// Granted so that tapping the phone number can start an ACTION_CALL intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		openCampusGuide();
		open("Campus Map");
		touch(d, "Libraries");
		touch(d, "McConnell Library");
		assertTrue(d.texts().toString(), d.texts().contains("3459 Main St"));
		assertTrue(d.texts().contains("McConnell Library on the downtown campus."));

		// Touching the address opens a dialog; its OK starts a VIEW intent for a maps URL with the
		// place's coordinates as daddr.
		touch(d, "3459 Main St");
		Ui.tapInDialog(d, "OK");
		Intent directions = nextStarted();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		assertTrue(directions.getDataString(), directions.getDataString().startsWith("http://maps.google.com/maps?daddr=45.5035,-73.5745"));

		scrollTo(d, "514-555-0123");
		touch(d, "514-555-0123");
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:514-555-0123", call.getDataString());

		scrollTo(d, "info@campus.example");
		touch(d, "info@campus.example");
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The address is the first entry of the EXTRA_EMAIL array.
		assertEquals("info@campus.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void k4_diningAndDietaryNotes() throws Exception {
		// Edits the server's record for place 10002 before launch, so the notes shown can only
		// have come from the server.
		api.find("campus_poi", 10002).put("notes", "Vegan and halal options every day.");
		openCampusGuide();
		open("Dining");
		assertTrue(d.texts().toString(), d.texts().contains("Cafeteria Hall"));
		assertTrue(!d.texts().contains("McConnell Library"));
		touch(d, "Cafeteria Hall");
		scrollTo(d, "Dietary information");
		touch(d, "Dietary information");
		assertTrue(d.texts().contains("Vegan and halal options every day."));
	}

	@Test
	public void k6_k7_takeCampusTour() throws Exception {
		// Gives tour point 10003 exactly one image before launch; the assertion on the tour header
		// checks this count.
		api.find("campus_poi", 10003).getJSONObject("tour_data").put("img_count", 1).put("img_data", new JSONArray().put(new JSONArray().put("@api/uploads/spring-fair.png").put("")));
		openCampusGuide();
		open("Campus Tours");
		touch(d, "Welcome Tour");
		GoogleMap map = map("subpage_campus_map_fragment");
		// The tour map shows one visible marker, the Arts Building.
		assertEquals(List.of("Arts Building"), titles(map));
		// Simulates a tap on that marker; settle lets its popup appear before the text check.
		map.performMarkerClick(map.getMarkers().get(0));
		d.settle();
		assertTrue(d.texts().contains("Arts Building"));
		d.tap("@id/page_map_popup_open_details_button");
		assertTrue(d.texts().toString(), d.texts().contains("The oldest building on campus."));
		assertTrue(d.texts().contains("Built in 1843."));
		// the building's one image, once, though the page binds the point again when it has loaded
		assertEquals(1, ((ViewPager) ((ViewGroup) onTop("subpage_campus_poi_tour_header_viewpager")).getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void k7_closedTourMapStopsLocationUpdates() {
		// Location permission lets the tour map register for updates; the test checks that the
		// registration exists and is removed on back.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		openCampusGuide();
		open("Campus Tours");
		touch(d, "Welcome Tour");
		map("subpage_campus_map_fragment");
		assertTrue(d.waitFor(5000, () -> !shadowOf(lm).getLocationUpdateListeners().isEmpty())); // the tour map waits for a first fix
		d.back();
		// On failure, the message lists the listeners that are still registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().toString(), shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void k9_k10_campusServices() {
		openCampusGuide();
		open("Services");
		assertTrue(d.texts().toString(), d.texts().contains("Counselling Services"));
		assertTrue(d.texts().contains("Campus Security"));
		touch(d, "Counselling Services");
		assertTrue(d.texts().toString(), d.texts().contains("Counselling Services for students."));
	}

	@Test
	public void k12_browseOrganisations() {
		openCampusGuide();
		open("All Organizations");
		assertTrue(d.texts().toString(), d.texts().contains("Robotics Club"));
		touch(d, "Robotics Club");
		assertTrue(d.texts().toString(), d.texts().contains("Robotics Club at Campus University."));
	}

	/** A view of the page on top, by id. */
	private View onTop(String id) {
		// Searches only the top page's view, so a view with the same id on a page beneath is never
		// returned; a missing view fails with the id as the message.
		View top = d.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage().getView();
		View v = top.findViewById(d.activity.getResources().getIdentifier(id, "id", d.activity.getPackageName()));
		assertNotNull(id, v);
		return v;
	}

	private void tapOnTop(String id) {
		// Clicks the view directly rather than through touch, then lets the UI settle.
		onTop(id).performClick();
		d.settle();
	}

	@Test
	public void k8_pickEventLocationOnMap() throws Exception {
		openCampusGuide();
		open("Timetable");
		tapOnTop("uib_fab_menu_add_button");
		d.tap("New event");
		((EditText) onTop("subpage_user_event_title_edittext")).setText("Robotics meetup");
		tapOnTop("component_selected_map_location_select_button");
		EditText building = (EditText) onTop("subpage_select_map_location_building_name_textview");
		// the page offers buildings only (location type "0"); typed again until they have loaded
		assertTrue(d.waitFor(20000, () -> { building.setText(""); building.setText("arts"); return d.find("Arts Building") != null; }));
		d.tap("Arts Building");
		((EditText) onTop("subpage_select_map_location_building_room_textview")).setText("204");
		tapOnTop("header_validate_button");
		// The first validate closes the picker and puts building and room on the event form; the
		// second one saves the event.
		assertTrue(d.texts().toString(), d.texts().contains("Arts Building (204)"));
		tapOnTop("header_validate_button");
		JSONObject made = null;
		// Scans every user_event on the server and keeps the last one whose title matches; none
		// gives null and fails below.
		for (JSONObject e : api.all("user_event")) if ("Robotics meetup".equals(e.optString("title"))) made = e;
		assertNotNull(made);
		assertEquals("Arts Building (204)", made.getString("location"));
		assertEquals(45.5035, made.getDouble("latitude"), 1e-6);
	}
}
