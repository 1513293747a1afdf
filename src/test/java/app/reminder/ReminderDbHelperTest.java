/*
 * Builds a version-1 reminders database by hand with one row, then opens it through
 * ReminderDbHelper. The helper's upgrade must reach version 3, adding initialAlertTime and
 * lastNotifiedTime set to -1 for that row and keeping its title.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderDbHelperTest {

	@Test
	public void upgradeFromFirstVersionAddsBothAlertColumnsWithMinusOne() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Uses the same path ReminderDbHelper opens by name, so the helper upgrades this file
		// instead of creating a new one.
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("reminders").getPath(), null);
		v1.execSQL("CREATE TABLE reminder (_id integer, OLLCurrentAppUserId integer, type integer, recuring integer, recuringTimeInfo string, startTime integer, title string, message string, primary key (_id, OLLCurrentAppUserId, type));");
		ContentValues row = new ContentValues();
		row.put("_id", 7);
		row.put("OLLCurrentAppUserId", 1);
		row.put("type", 0);
		row.put("title", "Exam");
		v1.insert("reminder", null, row);
		// Stamping version 1 before closing is what makes the helper run its upgrade from 1 when
		// getReadableDatabase opens the file.
		v1.setVersion(1);
		v1.close();

		SQLiteDatabase db = new ReminderDbHelper(context, "reminders").getReadableDatabase();
		try (Cursor c = db.rawQuery("SELECT title, initialAlertTime, lastNotifiedTime FROM reminder", null)) {
			c.moveToFirst();
			assertEquals("Exam", c.getString(0));
			assertEquals(-1, c.getLong(1));
			assertEquals(-1, c.getLong(2));
		}
		assertEquals(3, db.getVersion());
	}
}
