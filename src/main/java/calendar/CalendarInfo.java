/*
 * Reads calendar rows from the Android calendar provider and describes them. queryCalendars runs a
 * query with PROJECTION, and fromCursor turns the cursor's current row into an immutable
 * CalendarInfo by reading columns by position, so the two must stay in step. CalendarManager also
 * uses the static column-name helpers and constants here to build inserts, updates and selections.
 */
package calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

public class CalendarInfo {
    public final long id;
    public final String name;
    public final String displayName;
    public final String accountName;
    public final String accountType;
    public final int color;
    private CalendarInfo(long id, String name, String displayName, String accountName, String accountType, int color) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.accountName = accountName;
        this.accountType = accountType;
        this.color = color;
    }

    /**
     * Queries every calendar row with no selection or sort order. The caller owns the returned
     * cursor, which ContentResolver may return as null, and must close it.
     */
    public static Cursor queryCalendars(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(calendarsUri(), PROJECTION, null, null, null);
        return cursor;
    }

    /**
     * Runs the same query against a given URI, such as the single-row URI that an insert returns.
     */
    public static Cursor queryCalendars(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, PROJECTION, null, null, null);
        return cursor;
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor first. Indices
     * 0 to 5 follow PROJECTION's order, which is not the order of the constructor's parameters.
     */
    public static CalendarInfo fromCursor(Cursor cursor) {
        long id = cursor.getLong(0);
        String name = cursor.getString(3);
        String displayName = cursor.getString(4);
        String accountName = cursor.getString(1);
        String accountType = cursor.getString(2);
        int color = cursor.getInt(5);
        CalendarInfo calendarInfo = new CalendarInfo(id, name, displayName, accountName, accountType, color);
        return calendarInfo;
    }

    @NonNull
    public static String accountNameColumn() {
        return "account_name";
    }

    @NonNull
    public static String accountTypeColumn() {
        return "account_type";
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public static String accessLevelColumn() {
        return "calendar_access_level";
    }

    @NonNull
    public static String colorColumn() {
        return "calendar_color";
    }

    @NonNull
    public static String displayNameColumn() {
        return "calendar_displayName";
    }

    public static Uri calendarsUri() {
        return CalendarContract.Calendars.CONTENT_URI;
    }

    @NonNull
    public static String nameColumn() {
        return "name";
    }

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static String syncEventsColumn() {
        return "sync_events";
    }

    @NonNull
    public static String visibleColumn() {
        return "visible";
    }

    /**
     * CalendarManager writes this value as the account type of every calendar it inserts, and uses
     * it to tell local calendars from all others.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String LOCAL_ACCOUNT_TYPE = localAccountType();
    @SuppressWarnings("WeakerAccess")
    public static final int DEFAULT_ACCESS_LEVEL = defaultAccessLevel();
    /**
     * The column positions here must match the indices read in fromCursor, so adding or reordering
     * a column means changing both.
     */
    private static final String[] PROJECTION = {
        CalendarContract.Calendars._ID, //0
        accountNameColumn(), //1
        accountTypeColumn(), //2
        nameColumn(), //3
        displayNameColumn(), //4
        colorColumn() //5
    };

    @NonNull
    private static String localAccountType() {
        return "LOCAL";
    }

    private static int defaultAccessLevel() {
        return 700;
    }

    /**
     * Names the query parameter that marks a request as coming from a sync adapter; insertCalendar
     * sets it when adding a calendar.
     */
    public static String callerIsSyncAdapterKey() {
        return CalendarContract.CALLER_IS_SYNCADAPTER;
    }
}
