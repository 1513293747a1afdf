package app.reminder;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalladex.controller.receiver.OnAlarmEventReceiver;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.UserSessionManager;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.tuple.NonNullQuad;
import app.ui.dialog.CursorMapper;

/**
 * Process-wide singleton that keeps reminders in SQLite per user and schedules their alarms.
 */
public class ReminderManager {

	@SuppressLint("StaticFieldLeak")
	private static ReminderManager instance;
	@NonNull
	private Context context;
	private long userId;
	// A file where the reminders will be saved (persistent storage).
	private final ReminderDbHelper dbHelper;
	private final AlarmManager alarmManager;

	private ReminderManager(@NonNull Context context) {
		this.context = context;
		// The user id is read once here; after a login change setUserId must be called, or queries
		// keep using the old user.
		this.userId = UserSessionManager.userIdOf(UserSessionManager.loadCurrentUser(context));
		String dbPath = this.context.getFilesDir().getAbsolutePath() + File.separator + "reminders.db";
		this.dbHelper = new ReminderDbHelper(this.context, dbPath);
		this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		// Set up the saved reminders (if any exist).
		rescheduleAll();
	}

	/**
	 * Re-schedule all saved reminders.
	 */
	private void rescheduleAll() {
		List<Reminder> reminders = loadReminders();
		for (Reminder i : reminders) {
			Reminder r = i;
			scheduleAlarm(r);
		}
	}

	/**
	 * Save a Reminder onto a persistent storage.
	 * @param r The Reminder to be saved.
	 */
	private void saveReminder(Reminder r) {

		// Replaces any stored row but keeps its lastNotifiedTime; a new row starts at the current
		// time, so a start time already past is not scheduled.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValue = new ContentValues();
		long eventId = r.eventId;
		int eventType = r.eventType;
		String whereClause = "_id = " + eventId + " and type = " + eventType + " and OLLCurrentAppUserId = " + this.userId;
		SQLiteDatabase rDb = dbHelper.getReadableDatabase();
		Cursor cursor = rDb.query("reminder", new String[] {"lastNotifiedTime"}, whereClause, null, null, null, null);
		long lastNotifiedTime = System.currentTimeMillis(); // last notified time
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			lastNotifiedTime = cursor.getLong(0);
		}
		cursor.close();
		contentValue.put("_id", eventId);
		contentValue.put("type", eventType);
		contentValue.put("OLLCurrentAppUserId", this.userId);
		contentValue.put("recuring", r.isRecurring() ? 1 : 0);
		contentValue.put("recuringTimeInfo", r.getRecurringTimeInfo());
		contentValue.put("startTime", r.getStartTime());
		contentValue.put("title", r.title);
		contentValue.put("message", r.message);
		contentValue.put("initialAlertTime", r.getInitialAlertTime());
		contentValue.put("lastNotifiedTime", lastNotifiedTime);
		db.insertWithOnConflict("reminder", null, contentValue, SQLiteDatabase.CONFLICT_REPLACE);
	} //End reminder db insert

	/**
	 * @param entries each time slot is in the form {@code <dayCode, startTime (in seconds), endTime (in seconds), duration (in seconds)> }
	 * @return The time (in ms) of the next alarm within the coming week, based on the given entries, or -1 if there is none.
	 */
	@SuppressWarnings("MagicConstant")
	private long nextAlarmTime(List<NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */>> entries) {
		
		Calendar cal = new GregorianCalendar();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		cal = null;
		long now = System.currentTimeMillis(); // in ms
		long duration = Long.MAX_VALUE;
		// Looks at today and the next six days and stops at the first day with a matching slot.
		for (int i = 0; i < 7; ++i) {
			// A day-of-month past the month's end rolls over, as the calendar is lenient by
			// default.
			cal = new GregorianCalendar(year, month, day + i);
			for (NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */> entry : entries) {
				int dayCode = entry.getFirst();
				int gregorianDay = UserEvent.getGregorianCodeFromDayCode(dayCode);
				long startTime = entry.getSecond() * 1000;
				long endTime = entry.getThird() * 1000;
				long entryDuration = entry.getFourth();
				// A slot counts only on its weekday and while now lies between its start and end
				// (seconds times 1000).
				if (gregorianDay == cal.get(Calendar.DAY_OF_WEEK) && now > startTime && now < endTime) {
					long t = cal.getTimeInMillis();
					long entryDurationMs = entryDuration * 1000;
					// The fourth field is used as an offset from midnight; the smallest offset
					// still ahead of now wins.
					if (now < (t + entryDurationMs) && duration > entryDurationMs) {
						duration = entryDurationMs;
					}
				}
			}
			if (duration != Long.MAX_VALUE) {
				break;
			}
		}
		if (duration == Long.MAX_VALUE) {
			return -1;
		}
		// Offset split into hour and minute, e.g. 34200000 ms gives 9 h and 30 min, so the alarm
		// is at 09:30 that day.
		int h = (int) (duration / 1000 / 3600);
		int m = (int) ((duration - h * 3600 * 1000) / 1000 / 60);
		cal.set(Calendar.HOUR_OF_DAY, h);
		cal.set(Calendar.MINUTE, m);
		return cal.getTimeInMillis();	
	}

	/**
	 * Every alarm intent targets the same receiver, so cancelAlarm can rebuild a matching
	 * PendingIntent.
	 */
	private static Intent alarmIntent(@NonNull Context context) {
		return new Intent(context, OnAlarmEventReceiver.class);
	}

	@NonNull
	public static ReminderManager getInstance(@NonNull Context context) {
		// Double-checked locking; only the first caller's context is used until setContext
		// replaces it.
		ReminderManager localInstance = instance;
		if (localInstance != null) {
			return localInstance;
		}
		synchronized (ReminderManager.class) {
			localInstance = instance;
			if (localInstance != null) {
				return localInstance;
			}
			instance = localInstance = new ReminderManager(context);
			return localInstance; 
		}
	}

	/**
	 * @param r The Reminder which last notified time is required.
	 * @return The last time the given Reminder was notified (or -1 if it is not stored).
	 */
	private long getLastNotifiedTime(Reminder r) {
		String whereClause = "_id = " + r.eventId + " and type = " + r.eventType + " and OLLCurrentAppUserId = " + this.userId;
		SQLiteDatabase rDb = dbHelper.getReadableDatabase();
		Cursor cursor = rDb.query("reminder", new String[] {"lastNotifiedTime"}, whereClause, null, null, null, null);
		long lastNotifiedTime = -1; // last notified time
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			lastNotifiedTime = cursor.getLong(0);
		}
		cursor.close();
		return lastNotifiedTime;
	}

	/**
	 * Load all Reminders.
	 * @return All saved Reminders.
	 */
	private List<Reminder> loadReminders() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select _id,type,recuring,recuringTimeInfo,startTime,title,message,initialAlertTime from reminder where OLLCurrentAppUserId = " + this.userId, null);
		List<Reminder> out = new ArrayList<>();
		new CursorMapper<Reminder>(cursor) {
			@Override
			protected Reminder mapRow(Cursor cursor) {
				int id = cursor.getInt(0);
				int type = cursor.getInt(1);
				boolean recurring = cursor.getInt(2) == 1;
				String recurringTimeInfo = cursor.getString(3);
				@SuppressWarnings("MagicConstant") 
				long startTime = cursor.getLong(4);
				String title = cursor.getString(5);
				String message = cursor.getString(6);
				long initialAlertTime = cursor.getLong(7);
				if (recurring) {
					List<NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */>> entries = RecurringReminder.parse(recurringTimeInfo);
					Reminder reminder = new RecurringReminder(id, type, title, message, initialAlertTime, entries);
					return reminder;
				} else {
					Reminder reminder = new SimpleReminder(id, type, title, message, startTime, initialAlertTime);
					return reminder;
				}
			}
		}.addAllTo(out);
		return out;
	}

	/**
	 * delete a Reminder from persistent storage.
	 * @param id The ID of the Reminder to be deleted.
	 */
	private void deleteReminder(long id, int type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("reminder", "_id = " + id + " and type = " + type + " and OLLCurrentAppUserId = " + this.userId, null);
	}
	
	/**
	 * Notify the OS to schedule an Alarm (or re-schedule an old one).
	 * @param r The Reminder for which an alarm is to be scheduled.
	 */
	private void scheduleAlarm(Reminder r) {

		// The request code is id times type, cast to int; the intent data holds the (id, type) pair
		// so pairs with the same product still get distinct PendingIntents.
		long actionId = r.eventId * r.eventType;
		Intent onAlarmIntent = alarmIntent(context);
		onAlarmIntent.setData(Uri.fromParts("reminder", r.eventId + "/" + r.eventType, null));
		onAlarmIntent.putExtra("id", r.eventId);
		onAlarmIntent.putExtra("type", r.eventType);
		onAlarmIntent.putExtra("recurring", r.isRecurring());
		onAlarmIntent.putExtra("recurringTimeInfo", r.getRecurringTimeInfo());
		onAlarmIntent.putExtra("title", r.title);
		onAlarmIntent.putExtra("oll_intent_message", r.message);
		long time;
		if (r.isRecurring()) {
			RecurringReminder rr = (RecurringReminder) r;
			time = nextAlarmTime(rr.timeSlots);
		} else {
			time = r.getStartTime();
		}
		onAlarmIntent.putExtra("time", time);
		
		// No upcoming time means the reminder is cancelled and its row deleted.
		if (time == -1) {
			cancelAlarm(r.eventType, r.eventId); // just cancel if the time is expired
		} else {
			long lastNotifiedTime = getLastNotifiedTime(r);
			// An alarm at or before the last notification is not set again, so a shown reminder
			// does not fire twice.
			if (time > lastNotifiedTime) {
				PendingIntent alarmIntent = PendingIntent.getBroadcast(
					context, (int) actionId, onAlarmIntent,
					Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
				);
				alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
			}
		}
	}

	/**
	 * Save that today's notification for this reminder has been displayed
	 * @param id The ID of the reminder
	 * @param type The type of the reminder
	 */
	private void markNotified(int id, int type) {
		// Only lastNotifiedTime changes; the row must already exist since update does not insert.
		String whereClause = "_id = " + id + " and type = " + type + " and OLLCurrentAppUserId = " + this.userId;
		SQLiteDatabase rDb = dbHelper.getReadableDatabase();
		Cursor cursor = rDb.query("reminder", new String[] {"lastNotifiedTime"}, whereClause, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.close();
		ContentValues contentValue = new ContentValues();
		contentValue.put("_id", id);
		contentValue.put("type", type);
		contentValue.put("OLLCurrentAppUserId", this.userId);
		contentValue.put("lastNotifiedTime", System.currentTimeMillis());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update("reminder", contentValue, whereClause, null);
	}

	/**
	 * Save and schedule an alarm for the given Reminder.
	 * @param r The Reminder.
	 */
	public void addReminder(Reminder r) {
		if (r == null) {
			return;
		}
		// Save comes first because scheduleAlarm reads lastNotifiedTime from the stored row.
		saveReminder(r);
		scheduleAlarm(r);
	}

	/**
	 * Handle a triggered alarm: re-schedule it if it is recurring, then show its notification.
	 * @param intent An intent containing information about the Alarm that was triggered.
	 */
	public void onAlarmReceived(Intent intent) {
		Bundle data = intent.getExtras();
		if (data == null) {
			return;
		}
		
		// the id extra is stored as a long by scheduleAlarm
		int id = (int) data.getLong("id");
		int type = data.getInt("type");
		boolean recurring = data.getBoolean("recurring");
		String title = data.getString("title");
		String message = data.getString("oll_intent_message");
		if (recurring) {
			long nt;
			// The time this alarm was set for; comparing it with the next time keeps a slot from
			// rescheduling itself onto the same instant.
			long time = data.getLong("time");
			String recurringTimeInfo = data.getString("recurringTimeInfo");
			List<NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */>> entries = RecurringReminder.parse(recurringTimeInfo);
			nt = nextAlarmTime(entries);
			if (nt != -1 && time != nt) {// dont loop on the same time.
				// Reuses the received intent with the request code id times type, so cancelAlarm
				// can match this alarm.
				PendingIntent alarmIntent = PendingIntent.getBroadcast(
					context, id * type, intent,
					Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
				);
				alarmManager.set(AlarmManager.RTC_WAKEUP, nt, alarmIntent);
			}
		}
		// The recurring alarm is still rescheduled above even when nobody is logged in; only the
		// notification is skipped.
		if (userId == 0) return; //ignore if user not logged on.....
		// Type here is the category number from Reminder.categoryOf, not the raw event type.
		NotificationHelper.NotificationType notificationType = type == 2
			? NotificationHelper.NotificationType.APP_REMINDER_TODO
			: (type == 3
				? NotificationHelper.NotificationType.APP_REMINDER_EXAM
				: (type == 4 
					? NotificationHelper.NotificationType.APP_REMINDER_CAMPUS_EVENT 
					: NotificationHelper.NotificationType.APP_REMINDER_EVENT
				)
			);
		// Recorded before showing so a rescheduled reminder sees the notification as done.
		markNotified(id, type);
		NotificationHelper.showNotification(context, notificationType.name(), id, title, message, null);
	}

	/**
	 * Cancel all Alarms from the notification manager and delete them all from persistent storage.
	 */
	public void cancelAll() {
		// Cancels and deletes only the current user's reminders.
		List<Reminder> reminders = loadReminders();
		for (Reminder i : reminders) {
			Reminder r = i;
			cancelAlarm(r.eventType, r.eventId);
		}
	}

	public void clearAll() {
		cancelAll();
	}
	
	/**
	 * Cancel a specific Alarm from the notification manager and delete it from persistent storage.
	 * @param id The ID of the Alarm to cancel.
	 */
	public void cancelAlarm(int type, long id) {
		// Must be computed like scheduleAlarm so the rebuilt PendingIntent matches the one set
		// there.
		long actionId = type * id;
		// Insert either an existing pending intent (with same actionId) or create a new one.
		// Either way delete it (cancel the intent and the alarm).
		PendingIntent alarmIntent = PendingIntent.getBroadcast(
			context,
			(int) actionId,
			alarmIntent(context).setData(Uri.fromParts("reminder", id + "/" + type, null)),
			Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT
		);
		alarmManager.cancel(alarmIntent);
		// The stored row is removed too, so the reminder is not restored by rescheduleAll.
		deleteReminder(id, type);
	}

	public void setContext(@NonNull Context context) {
		this.context = context;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
