package areas.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import start.Device;
import stubserver.StudentLifeServer;

/** Area D: the timetable, its events, due dates, reminders, terms and school calendars, walked from the start. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
	private StudentLifeServer api;

	@After public void stop() { if (api != null) api.stop(); }

	/** Signs in (the session the start-up path stores), starts the app again and opens the timetable from Home. */
	private Device timetable(String email, String password) throws Exception {
		if (api == null) api = StudentLifeServer.start(18080);
		Device first = Device.launch();
		first.activity.getScreenController().getApiCaller().connect(null, 10L, 20L, email, password);
		assertTrue(first.waitFor(10000, () -> first.activity.getService().getSessionState().getCurrentUser() != null));
		first.settle();
		first.close();
		// a fresh process: the reminder manager keeps the system services of the run that made it
		java.lang.reflect.Field reminders = app.reminder.ReminderManager.class.getDeclaredField("instance");
		reminders.setAccessible(true);
		reminders.set(null, null);
		Device d = Device.launch();
		// Home may come up under the first-run onboarding pages: the user moves on with "Next"
		for (int i = 0; i < 6 && !d.waitFor(5000, () -> d.find("Timetable") != null); i++)
			if (d.find("Next") != null) d.tap("Next");
		d.tap("Timetable");
		return d;
	}

	/** The last shown view with this id (the top page's). */
	private static View shown(Device d, String id) {
		int res = d.activity.getResources().getIdentifier(id, "id", d.activity.getPackageName());
		List<View> found = new ArrayList<>();
		collect(d.root(), res, found);
		assertFalse("not shown: " + id, found.isEmpty());
		return found.get(found.size() - 1);
	}

	private static void collect(View v, int id, List<View> out) {
		if (!v.isShown()) return;
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	private static void tapId(Device d, String id) { shown(d, id).performClick(); d.settle(); }

	private static void type(Device d, String id, String text) { ((EditText) shown(d, id)).setText(text); d.settle(); }

	/** The button at the end of a drawer section row ("Add"). */
	private static void sectionButton(Device d, String section) {
		((View) d.find(section).getParent()).findViewById(d.activity.getResources().getIdentifier("uib_row_button", "id", "com.mcgill")).performClick();
		d.settle();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		StringBuilder out = new StringBuilder();
		texts(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static void tapInDialog(Device d, String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull(text, v);
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		d.settle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	private JSONObject event(String title) throws Exception {
		for (JSONObject e : api.all("user_event")) if (title.equals(e.optString("title"))) return e;
		return null;
	}

	private JSONArray calendarsOf(long user) throws Exception { return api.find("user", user).getJSONArray("_calendars"); }

	// D1, D2: the timetable as a list and as a week; a calendar hidden from the drawer leaves the list
	@Test
	public void timetableListWeekAndHiddenCalendar() throws Exception {
		Device d = timetable("alice@campus.example", "alice123");
		assertTrue(d.texts().contains("Introduction to Programming"));
		assertTrue(d.texts().contains("Add/drop deadline"));
		tapId(d, "header_drawer_button");
		d.tap("Week");
		assertEquals(View.VISIBLE, shown(d, "schedule_page_horizontal_weekview").getVisibility());
		d.tap("List");
		View row = d.find("Academic Calendar");
		while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
		((CheckBox) row.findViewById(d.activity.getResources().getIdentifier("component_schedule_drawer_list_element_checkbox", "id", "com.mcgill"))).performClick();
		d.settle();
		assertTrue(d.activity.getScreenController().getAccountService().getUncheckedCalendarIds().contains("4001"));
		d.back();
		assertFalse(d.texts().contains("Add/drop deadline"));
	}

	// D3, D6, D5: a new event is stored, its reminder alarm fires a notification, and the event is deleted from its page
	@Test
	public void eventWithReminderThenDelete() throws Exception {
		Device d = timetable("alice@campus.example", "alice123");
		tapId(d, "uib_fab_menu_add_button");
		d.tap("New event");
		type(d, "subpage_user_event_title_edittext", "Team meeting");
		tapId(d, "header_validate_button");
		JSONObject created = event("Team meeting");
		assertNotNull(created);
		assertEquals(3600, created.getInt("alert_time"));

		AlarmManager alarms = (AlarmManager) d.activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(created.getLong("start") * 1000L - 3600_000L, alarm.getTriggerAtMs());
		alarm.operation.send();
		d.settle();
		boolean shown = false;
		for (Notification n : shadowOf((NotificationManager) d.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			shown |= "Team meeting".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertTrue(shown);

		d.tap("Team meeting");
		assertTrue(d.texts().contains("1 hour before"));
		d.tap("Delete");
		tapInDialog(d, "Delete");
		assertEquals(null, event("Team meeting"));
	}

	// D4, D16: a due date needs a title; saved, it is listed with the due dates
	@Test
	public void dueDateNeedsTitleAndIsListed() throws Exception {
		Device d = timetable("alice@campus.example", "alice123");
		tapId(d, "uib_fab_menu_add_button");
		d.tap("New due date");
		tapId(d, "header_validate_button");
		assertTrue(dialogText().contains("Cannot be empty"));
		tapInDialog(d, "OK");
		type(d, "subpage_user_event_title_edittext", "Lab writeup");
		tapId(d, "header_validate_button");
		assertEquals(13, event("Lab writeup").getInt("type"));
		d.tap("Due dates");
		assertTrue(d.texts().contains("Lab writeup"));
		assertTrue(d.texts().contains("Essay draft"));
	}

	// D11, D13, D10: a subscribed calendar's page, unsubscribing in its settings, subscribing again from its page
	@Test
	public void calendarPageUnsubscribeAndSubscribe() throws Exception {
		Device d = timetable("alice@campus.example", "alice123");
		tapId(d, "header_drawer_button");
		d.tap("Academic Calendar");
		assertTrue(d.texts().contains("Reading week"));
		tapId(d, "header_settings_button");
		tapId(d, "subpage_calendar_details_unsubscribe_button");
		assertFalse(calendarsOf(1001).toString().contains("4001"));
		d.tap("Add to my timetable");
		assertTrue(calendarsOf(1001).toString().contains("4001"));
	}

	// D10, D12: the orientation calendar found from the drawer, added to the timetable from its events list
	@Test
	public void orientationEventsAddedToTimetable() throws Exception {
		Device d = timetable("alice@campus.example", "alice123");
		tapId(d, "header_drawer_button");
		sectionButton(d, "School calendars");
		tapInDialog(d, "Orientation calendar");
		d.tap("Orientation Week");
		d.tap("View all");
		assertTrue(d.texts().contains("Campus walk"));
		d.tap("Add to my timetable");
		assertTrue(calendarsOf(1001).toString().contains("4002"));
		d.back();
		d.back();
		d.back();
		assertTrue(d.texts().contains("Orientation welcome"));
	}

	// D7, D8, D9: at a school without course integration: add a class, enter the times of a class without any, add a term
	@Test
	public void classesTimesAndTermsWithoutIntegration() throws Exception {
		JSONObject seed = StudentLifeServer.loadSeed();
		seed.getJSONArray("integration_data").getJSONObject(0).put("has_course_data", false);
		seed.put("user_onboarding", new JSONArray().put(new JSONObject().put("id", 1).put("_user", 1002).put("has_completed_favorites", true)));
		api = StudentLifeServer.start(18080, seed);
		api.find("school_course", 3003).put("time_info", new JSONArray());
		Device d = timetable("bob@campus.example", "bob123");

		tapId(d, "uib_fab_menu_add_button");
		d.tap("New class");
		type(d, "subpage_search_add_course_search_edittext", "Calc");
		d.tap("Calculus I");
		tapInDialog(d, "Fall Term");
		assertTrue(api.find("user", 1002).getJSONArray("_courses").toString().contains("3002"));

		type(d, "subpage_search_add_course_search_edittext", "Chem");
		d.tap("Organic Chemistry");
		tapInDialog(d, "Fall Term");
		d.tap("We");
		tapId(d, "header_validate_button");
		JSONObject time = api.find("school_course", 3003).getJSONArray("time_info").getJSONObject(0);
		assertEquals(1002, time.getLong("added_user_id"));
		assertEquals(4003, time.getLong("calendar_id"));
		d.back();
		assertTrue(d.texts().contains("Organic Chemistry"));

		tapId(d, "header_drawer_button");
		sectionButton(d, "My terms");
		tapId(d, "header_validate_button");
		assertTrue(dialogText().contains("Term name cannot be empty"));
		tapInDialog(d, "OK");
		type(d, "component_semester_info_edition_name_edittext", "Winter Term");
		tapId(d, "header_validate_button");
		boolean stored = false;
		for (JSONObject c : api.all("user_calendar")) stored |= "Winter Term".equals(c.optString("name")) && c.getInt("type") == 1;
		assertTrue(stored);
	}
}
