// Stands in for the device's calendar provider (android.provider.CalendarContract, authority
// "com.android.calendar"), a system app that Robolectric has not: its calendars and events tables,
// with only the columns the app reads and writes, kept in an in-memory SQLite database.
// Register it in a test with Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY).
package stubserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DeviceCalendarProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, name TEXT,"
				+ " calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, visible INTEGER, sync_events INTEGER)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT,"
				+ " eventColor INTEGER, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER, rrule TEXT, duration TEXT, lastDate INTEGER,"
				+ " customAppPackage TEXT, customAppUri TEXT)");
		return true;
	}

	/** content://com.android.calendar/calendars or /events, optionally ending with a row id. */
	private static String table(Uri uri) { return uri.getPathSegments().get(0); }

	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) return selection;
		String byId = "_id = " + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
	}

	@Override public Uri insert(Uri uri, ContentValues values) {
		// Inserts go in unchecked here, unlike Android's calendar provider, which rejects an event
		// without dtstart or eventTimezone.
		long id = db.insert(table(uri), null, values);
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, where(uri, selection), args);
	}

	@Override public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), where(uri, selection), args);
	}

	@Override public String getType(Uri uri) { return null; }
}
