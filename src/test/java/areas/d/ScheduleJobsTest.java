package areas.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.jalladex.controller.service.REFirebaseMessagingService;
import com.jalladex.controller.service.REService;

import java.util.ArrayList;
import java.util.List;

import app.listener.NoOpStateListener;
import areas.g.Ui;
import start.Device;
import stubserver.DeviceCalendarProvider;
import stubserver.StudentLifeServer;

/** Area D: the timetable, its events, due dates, reminders, terms and school calendars, walked from the start. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
	private StudentLifeServer api;

	@After public void stop() { if (api != null) api.stop(); }

	/** Signs in (the session the start-up path stores), starts the app again and waits for Home past the first-run pages. */
	private Device home(String email, String password) throws Exception {
		if (api == null) api = StudentLifeServer.start(18080);
		Device first = Device.launch();
		assertTrue(first.waitFor(20000, () -> first.activity.getScreenController() != null));
		first.activity.getScreenController().getApiCaller().connect(null, 10L, 20L, email, password);
		assertTrue(first.waitFor(20000, () -> first.activity.getService().getSessionState().getCurrentUser() != null));
		first.settle();
		first.close();
		// a fresh process: the reminder manager keeps the system services of the run that made it
		java.lang.reflect.Field reminders = app.reminder.ReminderManager.class.getDeclaredField("instance");
		reminders.setAccessible(true);
		reminders.set(null, null);
		Device d = Device.launch();
		assertTrue(d.waitFor(20000, () -> d.activity.getService().getSessionState().getCurrentUser() != null));
		d.settle();
		Ui.passOnboarding(d);
		return d;
	}

	/** Home, then its Timetable tile (shown once Home has its configuration). */
	private Device timetable(String email, String password) throws Exception {
		Device d = home(email, password);
		assertTrue(d.texts().toString(), d.waitFor(20000, () -> d.find("Timetable") != null));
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

	private static void setTime(Device d, String button, int hour, int minute) {
		tapId(d, button);
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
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
		View week = shown(d, "schedule_page_horizontal_weekview");
		assertEquals(View.VISIBLE, week.getVisibility());
		// the week opens on today right of the hour labels; "Essay draft" is due two days on, in the row below the day labels
		float hours = week.getResources().getDimension(com.mcgill.R.dimen.weekview_hour_labels_width), day = (int) week.getResources().getDimension(com.mcgill.R.dimen.weekview_day_width);
		int[] at = new int[2], due = new int[2];
		week.getLocationOnScreen(at);
		find(week, "Essay draft").getLocationOnScreen(due);
		assertTrue(due[0] - at[0] + " px", due[0] >= at[0] + hours + 2 * day && due[0] < at[0] + hours + 3 * day);
		assertTrue(due[1] - at[1] + " px", due[1] >= at[1] + week.getResources().getDimension(com.mcgill.R.dimen.weekview_header_day_label_height));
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
		// tomorrow: the default start is the next full hour, whose reminder an hour before has passed
		tapId(d, "component_date_selector_start_day_button");
		java.util.Calendar tomorrow = new java.util.GregorianCalendar();
		tomorrow.add(java.util.Calendar.DATE, 1);
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DATE));
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		d.settle();
		tapId(d, "header_validate_button");
		JSONObject created = event("Team meeting");
		assertNotNull(created);
		assertEquals(3600, created.getInt("alert_time"));

		AlarmManager alarms = (AlarmManager) d.activity.getSystemService(Context.ALARM_SERVICE);
		// the reminders are rescheduled on the schedule's operations queue after the reload
		assertTrue(d.waitFor(20000, () -> shadowOf(alarms).peekNextScheduledAlarm() != null));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(created.getLong("start") * 1000L - 3600_000L, alarm.getTriggerAtMs());
		alarm.operation.send();
		assertTrue(d.waitFor(20000, () -> {
			for (Notification n : shadowOf((NotificationManager) d.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
				if ("Team meeting".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) return true;
			return false;
		}));

		d.tap("Team meeting");
		assertTrue(d.texts().contains("1 hour before"));
		// its edit page, opened by the event's id, offers Delete too once the event is loaded
		tapId(d, "header_edit_button");
		assertTrue("no Delete on the edit page", d.waitFor(20000, () -> {
			View delete = d.find("@id/subpage_user_event_delete_button");
			return delete != null && delete.isShown();
		}));
		d.back();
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

	// D7: a found class whose details then fail to load (the network gone) says so
	@Test
	public void classDetailsFailingToLoadShowError() throws Exception {
		api = StudentLifeServer.start(18080);
		Device d = Ui.signedInAt("Harbour College", "hugo@harbour.example", "hugo123");
		d.tap("Timetable");
		tapId(d, "uib_fab_menu_add_button");
		d.tap("New class");
		type(d, "subpage_search_add_course_search_edittext", "Marine");
		api.stop();
		d.tap("Marine Biology");
		assertTrue(d.waitFor(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(dialogText(), dialogText().contains("Something went wrong"));
	}

	// D7, D8, D9: at a school without course data (Harbour College, e-mail sign-in): add a class, enter the times of a class without any, move them to another day, add a term
	@Test
	public void classesTimesAndTermsWithoutIntegration() throws Exception {
		api = StudentLifeServer.start(18080);
		Device d = Ui.signedInAt("Harbour College", "hugo@harbour.example", "hugo123");
		d.tap("Timetable");

		tapId(d, "uib_fab_menu_add_button");
		d.tap("New class");
		type(d, "subpage_search_add_course_search_edittext", "Marine");
		d.tap("Marine Biology");
		tapInDialog(d, "Harbour Fall Term");
		assertTrue(api.find("user", 1006).getJSONArray("_courses").toString().contains("3004"));
		d.back();
		assertTrue(Ui.topTexts(d).toString(), d.waitFor(20000, () -> Ui.topTexts(d).toString().contains("Marine Biology")));
		tapId(d, "uib_fab_menu_add_button");
		d.tap("New class");

		type(d, "subpage_search_add_course_search_edittext", "Coastal");
		d.tap("Coastal Geography");
		tapInDialog(d, "Harbour Fall Term");
		d.tap("We");
		// D7: a start at 2:30 PM moves the end after it; an end then set at 1:00 PM moves the start before it
		setTime(d, "component_date_selector_start_time_button", 14, 30);
		setTime(d, "component_date_selector_end_time_button", 13, 0);
		tapId(d, "header_validate_button");
		JSONObject time = api.find("school_course", 3005).getJSONArray("time_info").getJSONObject(0);
		assertEquals(12 * 3600, time.getInt("start_time"));
		assertEquals(13 * 3600, time.getInt("end_time"));
		assertEquals(1006, time.getLong("added_user_id"));
		assertEquals(4005, time.getLong("calendar_id"));
		d.back();
		assertTrue(d.texts().contains("Coastal Geography"));
		d.tap("Coastal Geography");
		d.tap("Course info");
		d.tap("Wed");
		d.tap("We");
		d.tap("Fr");
		tapId(d, "header_validate_button");
		assertTrue(Ui.topTexts(d).toString(), d.waitFor(20000, () -> Ui.topTexts(d).contains("Fri") && !Ui.topTexts(d).contains("Wed")));
		assertEquals(1, api.find("school_course", 3005).getJSONArray("time_info").length());
		d.back();
		d.back();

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

	/** The device's calendar provider, with calendar permission granted to the app. */
	private static ContentResolver deviceCalendar() {
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** The values of one column of the device calendar's rows. */
	private static List<String> column(ContentResolver cr, android.net.Uri table, String name) {
		List<String> out = new ArrayList<>();
		try (Cursor c = cr.query(table, new String[] {name}, null, null, null)) {
			while (c.moveToNext()) out.add(c.getString(0));
		}
		return out;
	}

	// D14: a calendar of the device, linked from the drawer, is listed there and its events join the timetable
	@Test
	public void deviceCalendarLinkedFromDrawer() throws Exception {
		ContentResolver cr = deviceCalendar();
		ContentValues cal = new ContentValues();
		cal.put("account_name", "alice@mail.example");
		cal.put("account_type", "com.google");
		cal.put("name", "Personal");
		cal.put("calendar_displayName", "Personal");
		long id = ContentUris.parseId(cr.insert(CalendarContract.Calendars.CONTENT_URI, cal));
		ContentValues ev = new ContentValues();
		ev.put("calendar_id", id);
		ev.put("title", "Dentist");
		ev.put("dtstart", System.currentTimeMillis() + 86400_000L);
		ev.put("dtend", System.currentTimeMillis() + 90000_000L);
		cr.insert(CalendarContract.Events.CONTENT_URI, ev);

		Device d = timetable("alice@campus.example", "alice123");
		tapId(d, "header_drawer_button");
		sectionButton(d, "Linked calendars");
		tapInDialog(d, "Personal");
		assertTrue(d.activity.getScreenController().getAccountService().getSourceCalendarIds().contains(id));
		assertTrue(d.texts().toString(), d.waitFor(20000, () -> d.find("Device system calendar") != null));
		d.back();
		assertTrue(d.texts().toString(), d.waitFor(20000, () -> d.find("Dentist") != null));
	}

	// D15: an app calendar switched on in "Link app calendars to system" is copied, with its events, to the device calendar
	@Test
	public void appCalendarCopiedToDevice() throws Exception {
		ContentResolver cr = deviceCalendar();
		Device d = timetable("alice@campus.example", "alice123");
		tapId(d, "header_drawer_button");
		d.tap("Link app calendars to system");
		d.tap(d.activity.getString(com.mcgill.R.string.link_app_calendars_to_system_toggle)); // the master switch shows the calendars
		View row = (View) d.find("Academic Calendar").getParent();
		assertTrue("the calendar's switch has no width", row.findViewById(com.mcgill.R.id.uib_on_off_option_switch).getWidth() > 0);
		row.performClick();
		d.settle();
		assertTrue(d.waitFor(20000, () -> column(cr, CalendarContract.Events.CONTENT_URI, "title").contains("Add/drop deadline")));
		assertTrue(column(cr, CalendarContract.Calendars.CONTENT_URI, "calendar_displayName").contains("Academic Calendar"));
		assertFalse(column(cr, CalendarContract.Events.CONTENT_URI, "title").contains("Essay draft"));
	}

	// D17: Profile, "My upcoming events" lists the campus events in the timetable
	@Test
	public void myUpcomingEvents() throws Exception {
		JSONObject seed = StudentLifeServer.loadSeed();
		seed.getJSONArray("user_event").put(new JSONObject().put("id", 52001).put("user_id", 1001).put("calendar_id", 4004).put("type", 3).put("extra_id", 5002)
				.put("title", "Career Fair").put("description", "Career Fair").put("image_url", "").put("location", "University Centre").put("latitude", 45.5048).put("longitude", -73.5772).put("start", "@now+259200").put("end", "@now+280800").put("alert_time", -1).put("is_recurring", false).put("is_all_day", false));
		api = StudentLifeServer.start(18080, seed);
		Device d = home("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_profile");
		d.tap("My upcoming events");
		assertTrue(d.texts().toString(), d.waitFor(20000, () -> d.find("Career Fair") != null));
		assertFalse(d.texts().contains("Essay draft"));
	}

	/** A push as Firebase hands it to the app; its notification is tapped. */
	private static void push(Device d, String message, JSONObject data) throws Exception {
		Bundle b = new Bundle();
		b.putString("message", message);
		b.putString("custom_data", data.toString());
		Robolectric.buildService(REFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
		Notification shown = null;
		for (Notification n : shadowOf((NotificationManager) d.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if (message.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) shown = n;
		assertNotNull(message, shown);
		d.open(shadowOf(shown.contentIntent).getSavedIntent());
	}

	// D18: a push about a calendar's group opens the calendar's page; a push about an event of the timetable opens the event
	@Test
	public void pushOpensCalendarAndEvent() throws Exception {
		Device d = home("alice@campus.example", "alice123");
		push(d, "New post in Orientation Week", new JSONObject().put("type", 5).put("extra_obj_id", 8002));
		assertTrue(d.texts().toString(), d.waitFor(20000, () -> d.find("Campus walk") != null));
		push(d, "Add/drop deadline is coming", new JSONObject().put("type", -2).put("related_obj_id", 4101));
		assertTrue(d.texts().toString(), d.waitFor(20000, () -> d.find("Event details") != null && d.find("Academic Calendar") != null));
	}

	// the schedule's minute clock ends with its service: a destroyed service's listeners get no more ticks
	@Test
	public void minuteClockStopsWithTheService() throws Exception {
		api = StudentLifeServer.start(18080);
		ServiceController<REService> service = Robolectric.buildService(REService.class).create();
		int[] ticks = {0};
		service.get().getPushManager().addScheduleListener(new NoOpStateListener() {
			@Override public void onTimerMinute(long time, boolean firstMinuteOfDay) { ticks[0]++; }
		});
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		int ticked = ticks[0];
		assertTrue(ticked > 0);
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
		assertEquals(ticked, ticks[0]);
	}
}
