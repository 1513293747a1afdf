/*
 * Creates, finds, recolours and deletes calendars, and reads and deletes events, through the
 * Android calendar provider, using CalendarInfo and Event2 for column names, queries and row
 * parsing. Calendars are split into local ones, whose account type is
 * CalendarInfo.LOCAL_ACCOUNT_TYPE, and all others. getOrCreateCalendar looks for a matching local
 * calendar before inserting a new one. Every event read goes through queryEvents, which builds a
 * list from a raw SQL selection, and getEvents then filters those rows in memory with a
 * caller-built EventQuery.
 */
package calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CalendarManager {
    /**
     * Inserts a local calendar and reads it back. The accountType argument is stored in the name
     * column, while the account type column always gets LOCAL_ACCOUNT_TYPE; getOrCreateCalendar
     * relies on this to recognise the calendar later.
     */
    @Nullable
    private static CalendarInfo insertCalendar(@NonNull Context context, @NonNull String accountName, @NonNull String accountType, @NonNull String displayName, int color) {
        Uri buildUri = CalendarInfo.calendarsUri();
        ContentValues values = new ContentValues();
        values.put(CalendarInfo.accountNameColumn(), accountName);
        values.put(CalendarInfo.accountTypeColumn(), CalendarInfo.LOCAL_ACCOUNT_TYPE);
        values.put(CalendarInfo.nameColumn(), accountType);
        values.put(CalendarInfo.displayNameColumn(), displayName);
        values.put(CalendarInfo.colorColumn(), color);
        values.put(CalendarInfo.accessLevelColumn(), CalendarInfo.DEFAULT_ACCESS_LEVEL);
        values.put(CalendarInfo.visibleColumn(), 1);
        values.put(CalendarInfo.syncEventsColumn(), 1);
        // The provider accepts calendar inserts only from sync adapters, so the URI carries the
        // sync-adapter flag plus the account name and type, which must match the values written
        // above.
        buildUri = buildUri.buildUpon()
                .appendQueryParameter(CalendarInfo.callerIsSyncAdapterKey(), "true")
                .appendQueryParameter(CalendarInfo.accountNameColumn(), accountName)
                .appendQueryParameter(CalendarInfo.accountTypeColumn(), CalendarInfo.LOCAL_ACCOUNT_TYPE)
                .build();
        ContentResolver cr = context.getContentResolver();
        Uri insertUri = cr.insert(buildUri, values);
        // The insert returns the new row's URI, and querying that URI yields just that row, which
        // the cursor moves to before it is parsed.
        Cursor cursor = CalendarInfo.queryCalendars(context, insertUri);
        cursor.moveToNext();
        CalendarInfo info = CalendarInfo.fromCursor(cursor);
        cursor.close();
        return info;
    }

    public static void deleteCalendar(Context context, long calendarId) {
        Uri uri = ContentUris.withAppendedId(CalendarInfo.calendarsUri(), calendarId);
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    private static void deleteEvent(Context context, long eventId) {
        Uri uri = ContentUris.withAppendedId(Event2.eventsUri(), eventId);
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    // Quotes a value as an SQL string literal, doubling embedded quotes.
    private static String sqlString(String value) {
        // For example, O'Brien becomes 'O''Brien', and a null value becomes the literal 'null'
        // through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Deletes at most one event, the first row whose package, calendar id and URI all match, and
     * does nothing when no row matches.
     */
    public static void deleteCustomAppEvent(Context context, String customAppPackage, long calendarId, String customAppUri) {
        String selection = Event2.Columns.CUSTOM_APP_PACKAGE + " = " + sqlString(customAppPackage)
                + " and " + Event2.Columns.CALENDAR_ID + " = '" + calendarId + "'"
                + " and " + Event2.Columns.CUSTOM_APP_URI + " = " + sqlString(customAppUri);
        List<Event2> events = queryEvents(context, selection);
        if (events != null && events.size() > 0) {
            Event2 event = events.get(0);
            deleteEvent(context, event.id);
        }
    }

    public static List<Event2> getCustomAppEvents(Context context, String customAppPackage, long calendarId) {
        String selection = Event2.Columns.CUSTOM_APP_PACKAGE + " = " + sqlString(customAppPackage)
                + " AND " + Event2.Columns.CALENDAR_ID + " = '" + calendarId + "'";
        List<Event2> events = queryEvents(context, selection);
        return events;
    }

    /**
     * Runs the selection through Event2.queryEvents and returns an empty list when the cursor is
     * null. The finally block closes the cursor even if parsing a row throws.
     */
    private static List<Event2> queryEvents(Context context, String selection) {
        List<Event2> events = new ArrayList<>();
        Cursor cursor = Event2.queryEvents(context, selection);
        if (cursor == null) {
            return events;
        }
        try {
            while (cursor.moveToNext()) {
                events.add(Event2.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * Reuses the first local calendar whose account name and stored name equal the arguments.
     * displayName and color are used only when a new calendar has to be inserted, so an existing
     * calendar keeps its own values.
     */
    @Nullable
    public static CalendarInfo getOrCreateCalendar(@NonNull Context context, @NonNull String accountName, @NonNull String accountType, @NonNull String displayName, int color) {
        List<CalendarInfo> localCalendars = getCalendars(context, true);
        for (CalendarInfo calendar : localCalendars) {
            if (accountName.equals(calendar.accountName) && accountType.equals(calendar.name)) {
                return calendar;
            }
        }
        return insertCalendar(context, accountName, accountType, displayName, color);
    }

    public static List<CalendarInfo> getCalendars(Context context, boolean isLocal) {
        List<CalendarInfo> calendars = new ArrayList<>();
        Cursor cursor = CalendarInfo.queryCalendars(context);
        if (cursor == null) {
            return calendars;
        }
        try {
            while (cursor.moveToNext()) {
                CalendarInfo info = CalendarInfo.fromCursor(cursor);
                boolean isLocalAccount = CalendarInfo.LOCAL_ACCOUNT_TYPE.equals(info.accountType);
                // Keeps a row when its locality agrees with the flag: true returns only
                // LOCAL_ACCOUNT_TYPE calendars, and false returns every other calendar.
                if ((isLocal && isLocalAccount) || (!isLocal && !isLocalAccount)) {
                    calendars.add(info);
                }
            }
        } finally {
            cursor.close();
        }
        return calendars;
    }

    @NonNull
    public static ArrayList<Event2> getEvents(@NonNull Context context, @NonNull EventQuery eventQuery) {
        ArrayList<Event2> events = new ArrayList<>();
        // Three overlap cases: events spanning the whole window, events starting inside it, and
        // events ending inside it. The spanning case includes the window edges; the others are strict.
        String between = "dtstart <= " + eventQuery.startTime + " and dtend >= " + eventQuery.endTime;
        String start = "dtstart > " + eventQuery.startTime + " and dtstart < " + eventQuery.endTime;
        String end = "dtend > " + eventQuery.startTime + " and dtend < " + eventQuery.endTime;
        // With a window from 100 to 200, an event from 50 to 250 matches the first case, one from
        // 150 to 300 the second, and one from 50 to 150 the third. An event from 200 to 300
        // matches none of them and is left out.
        String selection = between + " or " + start + " or " + end;
        List<Event2> eventList = queryEvents(context, selection);
        // The SQL narrows rows by time only; the calendar, recurrence and exclusion rules are
        // applied here through EventQuery.matches.
        for (Event2 event : eventList) {
            if (eventQuery.matches(event)) {
                events.add(event);
            }
        }
        return events;
    }

    public static void updateCalendarColor(@NonNull Context context, long id, int color) {
        Uri uri = ContentUris.withAppendedId(CalendarInfo.calendarsUri(), id);
        ContentValues values = new ContentValues();
        values.put(CalendarInfo.colorColumn(), color);
        ContentResolver cr = context.getContentResolver();
        cr.update(uri, values, null, null);
    }

    /**
     * Holds the options for getEvents, set through chained setters. startTime and endTime are
     * compared directly with the dtstart and dtend columns, so they must use the same units.
     */
    public static final class EventQuery {
        public EventQuery(long start, long end) {
            startTime = start;
            endTime = end;
        }

        public EventQuery setExcludedUri(@Nullable String uri) {
            excludedUri = uri;
            return this;
        }

        public EventQuery setExcludedKeys(@NonNull Set<String> excludedKeys) {
            this.excludedKeys = excludedKeys;
            return this;
        }

        public EventQuery setCalendarIds(@NonNull Set<Long> calendarIds) {
            this.calendarIds = calendarIds;
            return this;
        }

        public EventQuery setKeyPrefix(@NonNull String prefix) {
            keyPrefix = prefix;
            return this;
        }

        /**
         * Accepts an event only when all of these hold: it is non-null, CommonUtils.isEmpty treats
         * its rrule as empty, and its calendar is in calendarIds. Its customAppPackage must also
         * differ from excludedUri, and its key, made of keyPrefix followed by its calendar id,
         * must not be in excludedKeys. For example, prefix "cal" and calendar 7 give the key
         * "cal7".
         */
        private boolean matches(@Nullable Event2 event) {
            if (event == null || !CommonUtils.isEmpty(event.rrule)) {
                return false;
            }
            if (calendarIds == null || !calendarIds.contains(event.calendarId)) {
                return false;
            }
            if (excludedUri != null && excludedUri.equals(event.customAppPackage)) {
                return false;
            }
            if (excludedKeys != null && excludedKeys.contains(keyPrefix + event.calendarId)) {
                return false;
            }
            return true;
        }

        private final long startTime;
        private final long endTime;
        @Nullable
        private String excludedUri = null;
        /**
         * The set starts empty, so a query that never calls setCalendarIds matches no events.
         */
        @Nullable
        private Set<Long> calendarIds = new TreeSet<>();
        @Nullable
        private Set<String> excludedKeys = new TreeSet<>();
        @NonNull
        private String keyPrefix = "";
    }
}
