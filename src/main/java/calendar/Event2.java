/*
 * Holds one row of the Android calendar provider's events table and moves it into and out of the
 * provider. fromCursor reads a queried row by fixed column positions that mirror
 * Columns.PROJECTION. toContentValues maps an event back to named columns for insertEvent and
 * updateEvent. The private column-name helpers feed the Columns constants, which CalendarManager
 * also uses to build SQL selections.
 */
package calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

public class Event2 {
    public final long id;
    public final long calendarId;
    public final String title;
    public final String description;
    /**
     * The fields without public access are read only by toContentValues, when the event is written
     * back.
     */
    private final String location;
    private final long eventColor;
    public final long dtstart;
    public final long dtend;
    private final String timeZone;
    public final long allDay;
    public final String rrule;
    private final String duration;
    /**
     * The field is boxed so toContentValues can write a null lastDate. Rows read through
     * fromCursor always get a non-null value, because the primitive from getLong is boxed.
     */
    private final Long lastDate;
    public final String customAppPackage;
    public final String customAppUri;

    public Event2(long id, long calendarId, String title, String description, String location,
                  long eventColor, long dtstart, long dtend, String timeZone, long allDay,
                  String rrule, String duration, Long lastDate, String customAppPackage, String customAppUri) {
        this.id = id;
        this.calendarId = calendarId;
        this.title = title;
        this.description = description;
        this.location = location;
        this.eventColor = eventColor;
        this.dtstart = dtstart;
        this.dtend = dtend;
        this.timeZone = timeZone;
        this.allDay = allDay;
        this.rrule = rrule;
        this.duration = duration;
        this.lastDate = lastDate;
        this.customAppPackage = customAppPackage;
        this.customAppUri = customAppUri;
    }

    @NonNull
    private static String lastDateColumn() {
        return "lastDate";
    }

    @NonNull
    private static String eventLocationColumn() {
        return "eventLocation";
    }

    @NonNull
    private static String rruleColumn() {
        return "rrule";
    }

    @NonNull
    private static String timeZoneColumn() {
        return "eventTimezone";
    }

    public static Uri eventsUri() {
        return CalendarContract.Events.CONTENT_URI;
    }

    /**
     * Writes the row to the calendar passed in rather than to the event's own calendarId. The URI
     * of the new row that insert returns is not used.
     */
    public static void insertEvent(Context context, @NonNull Long calendarId, Event2 event) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = toContentValues(calendarId, event);
        Uri eventUri = eventsUri();
        cr.insert(eventUri, values);
    }

    /**
     * Updates the events row whose _id equals eventId, rewriting every mapped column, including
     * calendar_id, which is set to oldCalendarId.
     */
    @SuppressWarnings("unused")
    public static void updateEvent(Context context, Long oldCalendarId, Long eventId, Event2 event) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = toContentValues(oldCalendarId, event);
        Uri eventUri = eventsUri();
        cr.update(eventUri, values, CalendarContract.Events._ID + " = " + eventId, null);
    }

    /**
     * Builds values for every column in Columns except _id, so the same values serve both insert
     * and update.
     */
    @NonNull
    private static ContentValues toContentValues(@NonNull Long calendarId, Event2 event) {
        ContentValues values = new ContentValues();
        values.put(Columns.CALENDAR_ID, calendarId);
        values.put(Columns.TITLE, event.title);
        values.put(Columns.DESCRIPTION, event.description);
        values.put(Columns.EVENT_LOCATION, event.location);
        values.put(Columns.EVENT_COLOR, event.eventColor);
        values.put(Columns.DTSTART, event.dtstart);
        // dtend is only written when no duration is set
        if (CommonUtils.isEmpty(event.duration)) {
            values.put(Columns.DTEND, event.dtend);
        } else {
            // When a duration is present, dtend is explicitly set to null, so an update also
            // clears any stored end time. For example, an event with duration "PT1H" and dtend
            // 5000 is written with a null dtend.
            values.put(Columns.DTEND, (String)null);
        }
        values.put(Columns.EVENT_TIMEZONE, event.timeZone);
        values.put(Columns.ALL_DAY, event.allDay);
        values.put(Columns.RRULE, event.rrule);
        // An empty duration is stored as null, which matches the dtend branch above.
        values.put(Columns.DURATION, CommonUtils.isEmpty(event.duration) ? null : event.duration);
        values.put(Columns.LAST_DATE, event.lastDate);
        values.put(Columns.CUSTOM_APP_PACKAGE, event.customAppPackage);
        values.put(Columns.CUSTOM_APP_URI, event.customAppUri);
        return values;
    }

    @NonNull
    private static String allDayColumn() {
        return "allDay";
    }

    @NonNull
    private static String customAppPackageColumn() {
        return "customAppPackage";
    }

    @NonNull
    private static String customAppUriColumn() {
        return "customAppUri";
    }

    @NonNull
    private static String calendarIdColumn() {
        return "calendar_id";
    }

    @NonNull
    private static String eventColorColumn() {
        return "eventColor";
    }

    @NonNull
    private static String descriptionColumn() {
        return "description";
    }

    @NonNull
    private static String dtendColumn() {
        return "dtend";
    }

    @NonNull
    private static String dtstartColumn() {
        return "dtstart";
    }

    @NonNull
    private static String durationColumn() {
        return "duration";
    }

    @NonNull
    private static String titleColumn() {
        return "title";
    }

    /**
     * Column names for the events table. These constants are set when Columns is first used, by
     * calling Event2's private helpers.
     */
    public static class Columns {
        public static final String CALENDAR_ID = calendarIdColumn();
        public static final String TITLE = titleColumn();
        public static final String DESCRIPTION = descriptionColumn();
        public static final String EVENT_LOCATION = eventLocationColumn();
        public static final String EVENT_COLOR = eventColorColumn();
        public static final String DTSTART = dtstartColumn();
        public static final String DTEND = dtendColumn();
        public static final String EVENT_TIMEZONE = timeZoneColumn();
        public static final String ALL_DAY = allDayColumn();
        public static final String RRULE = rruleColumn();
        public static final String DURATION = durationColumn();
        public static final String LAST_DATE = lastDateColumn();
        public static final String CUSTOM_APP_PACKAGE = customAppPackageColumn();
        public static final String CUSTOM_APP_URI = customAppUriColumn();

        /**
         * This order defines the cursor positions that fromCursor reads through the *_INDEX
         * constants, so the two must change together.
         */
        public static final String[] PROJECTION = {
            CalendarContract.Events._ID, //0
            CALENDAR_ID, //1
            TITLE, //2
            DESCRIPTION, //3
            EVENT_LOCATION, //4
            EVENT_COLOR, //5
            DTSTART, //6
            DTEND, //7
            EVENT_TIMEZONE, //8
            ALL_DAY, //9
            RRULE, //10
            DURATION, //11
            LAST_DATE, //12
            CUSTOM_APP_PACKAGE, //13
            CUSTOM_APP_URI //14
        };
    }

    /**
     * Runs a raw SQL selection over the events table with no sort order. The caller owns the
     * cursor, which ContentResolver may return as null, and must close it.
     */
    public static Cursor queryEvents(Context context, String selection) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(eventsUri(), Columns.PROJECTION, selection, null, null);
        return cursor;
    }

    /**
     * Each index is one more than the one before, so together they run from 0 to 14 in
     * PROJECTION's order. A new column needs a new constant at the same place in this chain.
     */
    private static final int ID_INDEX = 0;
    private static final int CALENDAR_ID_INDEX = ID_INDEX + 1;
    private static final int TITLE_INDEX = CALENDAR_ID_INDEX + 1;
    private static final int DESCRIPTION_INDEX = TITLE_INDEX + 1;
    private static final int LOCATION_INDEX = DESCRIPTION_INDEX + 1;
    private static final int EVENT_COLOR_INDEX = LOCATION_INDEX + 1;
    private static final int DTSTART_INDEX = EVENT_COLOR_INDEX + 1;
    private static final int DTEND_INDEX = DTSTART_INDEX + 1;
    private static final int TIME_ZONE_INDEX = DTEND_INDEX + 1;
    private static final int ALL_DAY_INDEX = TIME_ZONE_INDEX + 1;
    private static final int RRULE_INDEX = ALL_DAY_INDEX + 1;
    private static final int DURATION_INDEX = RRULE_INDEX + 1;
    private static final int LAST_DATE_INDEX = DURATION_INDEX + 1;
    private static final int CUSTOM_APP_PACKAGE_INDEX = LAST_DATE_INDEX + 1;
    /**
     * columnCount is 14 here. CUSTOM_APP_URI_INDEX takes that value and leaves columnCount at 15.
     * This works only because static fields are initialised in textual order, so columnCount must
     * stay declared first.
     */
    private static int columnCount = CUSTOM_APP_PACKAGE_INDEX + 1;
    private static final int CUSTOM_APP_URI_INDEX = columnCount++;
    /**
     * Reads the cursor's current row, which the caller must already have positioned. Each value is
     * taken by index with a typed getter, so the provider's value in each column must suit getLong
     * or getString.
     */
    public static Event2 fromCursor(Cursor cursor) {
        long id = cursor.getLong(ID_INDEX);
        long calendarId = cursor.getLong(CALENDAR_ID_INDEX);
        String title = cursor.getString(TITLE_INDEX);
        String description = cursor.getString(DESCRIPTION_INDEX);
        String location = cursor.getString(LOCATION_INDEX);
        long eventColor = cursor.getLong(EVENT_COLOR_INDEX);
        long dtstart = cursor.getLong(DTSTART_INDEX);
        long dtend = cursor.getLong(DTEND_INDEX);
        String timeZone = cursor.getString(TIME_ZONE_INDEX);
        long allDay = cursor.getLong(ALL_DAY_INDEX);
        String rrule = cursor.getString(RRULE_INDEX);
        String duration = cursor.getString(DURATION_INDEX);
        Long lastDate = cursor.getLong(LAST_DATE_INDEX);
        String customAppPackage = cursor.getString(CUSTOM_APP_PACKAGE_INDEX);
        String customAppUri = cursor.getString(CUSTOM_APP_URI_INDEX);
        return new Event2(id, calendarId, title, description, location,
                eventColor, dtstart, dtend, timeZone, allDay,
                rrule, duration, lastDate, customAppPackage, customAppUri);
    }
}
