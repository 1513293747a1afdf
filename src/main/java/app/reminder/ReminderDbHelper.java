/*
 * Opens the SQLite reminder store at schema version 3, creating the table on first use and adding
 * missing columns to older files.
 */
package app.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ReminderDbHelper extends SQLiteOpenHelper {

	public ReminderDbHelper(Context context, String dbName) {
		super(context, dbName, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key lets saveReminder's CONFLICT_REPLACE overwrite one row per event, user
		// and type.
		db.execSQL("CREATE TABLE reminder (_id integer, OLLCurrentAppUserId integer, type integer, recuring integer, recuringTimeInfo string, startTime integer, title string, message string, initialAlertTime integer, lastNotifiedTime integer,  primary key (_id, OLLCurrentAppUserId, type));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE reminder ADD COLUMN initialAlertTime INTEGER DEFAULT -1");
		}
		// Not else-if, so a version-1 file gains both columns.
		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE reminder ADD COLUMN lastNotifiedTime INTEGER DEFAULT -1");
		}
	}
 }
