/*
 * Models a calendar event for a user and serves it through the event and attendance interfaces it
 * implements. Events come from a JSON object or JSON text, or from explicit values; the two routes
 * fill different sets of fields. Two comparators order events for sorting: by start, then end,
 * then title and id. Static helpers convert between a Monday=1..Sunday=7 day code, two-letter day
 * names and java.util.Calendar weekday constants. start and end are scaled by 1000 to give
 * milliseconds, so they hold seconds.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public final class UserEvent extends AbstractResourceWithLocation implements EventInterface, AttendanceEntryInterface {

    /**
     * Sorts null before any event, then orders by start, then by end. Full ties are handed to
     * NAME_THEN_ID_COMPARATOR. That field is declared below, but it is read only when compare
     * runs, after static initialisation has finished.
     */
    public static final Comparator<UserEvent> DEFAULT_COMPARATOR = new Comparator<UserEvent>() {
        @Override
        public int compare(UserEvent o1, UserEvent o2) {
            if (o1 == o2) {
                return 0;
            }

            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }

            // The sign of the difference decides the order. For example, start 100 against 40
            // gives 60, so the first event sorts after the second. The long result is narrowed to
            // int on return.
            long result = o1.start - o2.start;

            if (result == 0) {
                result = o1.end - o2.end;

                if (result == 0) {
                    // Events with the same start and end, such as two events both from 100 to 200,
                    // fall back to title and then id.
                    return NAME_THEN_ID_COMPARATOR.compare(o1, o2);
                }
            }

            return (int) result;
        }
    };

    /**
     * Puts null first and compares titles through CommonUtils.compareStringsIgnoreCase. Equal
     * titles are then ordered by id, so two distinct events with different ids never compare as 0.
     */
    public static final Comparator<UserEvent> NAME_THEN_ID_COMPARATOR = new Comparator<UserEvent>() {
        @Override
        public int compare(UserEvent o1, UserEvent o2) {
            if (o1 == o2) {
                return 0;
            }

            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }

            int result = CommonUtils.compareStringsIgnoreCase(o1.title, o2.title);

            if (result == 0) {
                // Long.compare returns -1, 0 or 1 without subtracting.
                return Long.compare(o1.id, o2.id);
            }

            return result;
        }
    };

    public final long id;
    public long calendar_id;
    public final long user_id;
    public long start;
    public long end;
    public boolean is_recurring;
    public boolean is_all_day;
    public String title;
    public String description;
    @NonNull
    public final List<MetadataInformation> metadata;
    public final String image_url;
    public String location;
    public double latitude;
    public double longitude;
    public long alert_time;
    public final int type;
    public long ref_id;
    public long extra_id;
    public final long last_edit_time;
    public int rating_scale_maximum;
    public String custom_basic_feedback_label;
    public List<Integer> attend_verification_methods;
    public int user_rating_percent;
    public String user_feedback_text;
    public final long check_in_time_epoch;
    public final long check_out_time_epoch;
    public List<RecurringTimeInformation> recurring_time_info;
    @Nullable
    public String room_data;
    @Nullable
    public MetadataInformation virtual_location_metadata;
    @Nullable
    public String address;

    /**
     * Builds an event without JSON. last_edit_time and the check-in and check-out times are set to
     * -1. Fields not assigned here keep Java defaults: 0 for rating_scale_maximum and
     * user_rating_percent, and null for the feedback strings, attend_verification_methods,
     * room_data, address and virtual_location_metadata. For example, user_rating_percent is 0 on
     * this path but -1 on the JSON path when absent. The old_created_enum argument is not read.
     */
    @SuppressWarnings("unused")
    public UserEvent(long id, long user_id, long calendar_id, long start, long end, boolean is_recurring,
                     boolean is_all_day, String title, @Nullable String description, @Nullable String image_url,
                     String location, double latitude, double longitude, long alert_time, int type, long extra_id,
                     long ref_id, @Nullable Integer old_created_enum, List<RecurringTimeInformation> recurring_time_info) {

        this.id = id;
        this.user_id = user_id;
        this.calendar_id = calendar_id;
        this.start = start;
        this.end = end;
        this.is_recurring = is_recurring;
        this.is_all_day = is_all_day;
        this.title = title;
        // A null description, image_url or location becomes an empty string here.
        this.description = description == null ? "" : description;
        this.metadata = new ArrayList<>();
        this.image_url = image_url == null ? "" : image_url;
        this.location = location == null ? "" : location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.alert_time = alert_time;
        this.type = type;
        this.ref_id = ref_id;
        this.extra_id = extra_id;
        this.last_edit_time = -1;
        this.check_in_time_epoch = -1;
        this.check_out_time_epoch = -1;
        // A null list is replaced with a new empty ArrayList.
        this.recurring_time_info = recurring_time_info == null ? new ArrayList<RecurringTimeInformation>() : recurring_time_info;
    }

    @SuppressWarnings("deprecation")
    public UserEvent(String JSON) {
        this(new JSONObject(JSON));
    }

    /**
     * Keys read with obj.getX are required, and org.json throws JSONException when one is missing.
     * Optional keys go through CommonUtils helpers with explicit defaults.
     */
    public UserEvent(JSONObject obj) {
        id = obj.getLong("id");
        user_id = obj.getLong("user_id");
        calendar_id = obj.getLong("calendar_id");
        start = obj.getLong("start");
        end = obj.getLong("end");
        is_recurring = CommonUtils.getBoolean(obj, "is_recurring");
        is_all_day = CommonUtils.getBooleanOrDefault(obj, "is_all_day", false);
        title = obj.getString("title");
        description = obj.getString("description");
        metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, obj, "metadata");
        image_url = obj.getString("image_url");
        location = obj.getString("location");
        room_data = CommonUtils.getString(obj, "room_data");
        virtual_location_metadata = ResourceFactory.createResourceFromJSON(MetadataInformation.class, obj, "virtual_location_metadata");
        address = CommonUtils.getString(obj, "address");
        latitude = obj.getDouble("latitude");
        longitude = obj.getDouble("longitude");
        alert_time = obj.getLong("alert_time");
        type = obj.getInt("type");
        extra_id = obj.getLong("extra_id");
        // The explicit defaults are: ref_id 0, last_edit_time -1, rating_scale_maximum -1,
        // user_rating_percent -1, and check-in and check-out times -1. The two text fields default
        // to empty strings.
        ref_id = CommonUtils.getLongOrDefault(obj, "ref_id", 0L);
        last_edit_time = CommonUtils.getLongOrDefault(obj, "last_edit_time", -1L);
        rating_scale_maximum = CommonUtils.getIntegerOrDefault(obj, "rating_scale_maximum", -1);
        custom_basic_feedback_label = CommonUtils.getStringOrDefault(obj, "custom_basic_feedback_label", "");
        attend_verification_methods = CommonUtils.getIntegerList(obj, "attend_verification_methods");
        user_rating_percent = CommonUtils.getIntegerOrDefault(obj, "user_rating_percent", -1);
        user_feedback_text = CommonUtils.getStringOrDefault(obj, "user_feedback_text", "");
        check_in_time_epoch = CommonUtils.getLongOrDefault(obj, "check_in_time_epoch", -1L);
        check_out_time_epoch = CommonUtils.getLongOrDefault(obj, "check_out_time_epoch", -1L);
        // An absent key yields an empty list. A present key must hold an array, or getJSONArray
        // throws.
        recurring_time_info = obj.has("recurring_time_info") ?
                ResourceFactory.createResourcesListFromJSON(RecurringTimeInformation.class, obj.getJSONArray("recurring_time_info")) :
                new ArrayList<RecurringTimeInformation>();
    }

    /**
     * Integer codes for the type field, plus groupings of to-do and exam codes.
     */
    public static final class UserEventType {
        public static final int DEFAULT = 0;

        public static final int CAMPUS_EVENT = 3;

        public static final int ASSIGNMENT_TODO = 8;
        public static final int NORMAL_GENERIC_TODO = 13;
        public static final int QUIZ_TODO = 39;

        public static final int SCHOOL_EXAM = 12;
        public static final int SCHOOL_COURSE_EXAM = 36;

        public static final int CHALLENGE_USER_HANGOUT = 20;
        public static final int STUDY_USER_HANGOUT = 15;

        public static final int[] TODO_EVENT_TYPES = new int[]{NORMAL_GENERIC_TODO, ASSIGNMENT_TODO, QUIZ_TODO};

        public static final int[] EXAM_EVENT_TYPES = new int[]{SCHOOL_COURSE_EXAM, SCHOOL_EXAM};

        public static boolean isTodo(int type) {
            for (int todoType : TODO_EVENT_TYPES) {
                if (todoType == type) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Maps day codes 1 to 7 to MO through SU. Any other value, such as 0 or 8, falls back to "MO".
     */
    public static String get2LettersDayCodeFromDayCode(int dayCode) {
        //MO, TU, WE, TH, FR, SA, SU
        switch (dayCode) {
            case 1:
                return "MO";
            case 2:
                return "TU";
            case 3:
                return "WE";
            case 4:
                return "TH";
            case 5:
                return "FR";
            case 6:
                return "SA";
            case 7:
                return "SU";
            default:
                return "MO";
        }
    }

    /**
     * Converts a java.util.Calendar weekday, where SUNDAY is 1 and SATURDAY is 7, to a
     * Monday-first code. For example, Calendar.MONDAY (2) gives 1 and Calendar.SUNDAY (1) gives 7.
     * Unknown input gives 1.
     */
    public static int getDayCodeFromGregorianCode(int code) {
        switch (code) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
                return 7;
            default:
                return 1;
        }
    }

    /**
     * Inverse of getDayCodeFromGregorianCode. For example, 7 gives Calendar.SUNDAY. Codes outside
     * 1 to 7 fall back to Calendar.MONDAY.
     */
    public static int getGregorianCodeFromDayCode(int dayCode) {
        switch (dayCode) {
            case 2:
                return Calendar.TUESDAY;
            case 3:
                return Calendar.WEDNESDAY;
            case 4:
                return Calendar.THURSDAY;
            case 5:
                return Calendar.FRIDAY;
            case 6:
                return Calendar.SATURDAY;
            case 7:
                return Calendar.SUNDAY;
            case 1:
                return Calendar.MONDAY;
            default:
                return Calendar.MONDAY;
        }
    }

    public long getEndTimeEpochMillis() {
        // Converts the seconds value to milliseconds. For example, an end of 90 gives 90000.
        return end * 1000L;
    }

    @Override
    public boolean isAllDay() {
        return is_all_day;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    @Nullable
    public String getLocation() {
        return location;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getThumbImageUrl() {
        return image_url;
    }

    @Override
    public long getStart() {
        // Returns the raw seconds value. getStartTimeEpochMillis gives milliseconds.
        return start;
    }

    public long getStartTimeEpochMillis() {
        return start * 1000L;
    }

    @Override
    public int getUserFeedbackRatingPercent() {
        return user_rating_percent;
    }

    @Override
    public String getUserFeedbackText() {
        return user_feedback_text;
    }

    @Override
    public long getCheckinTimeEpoch() {
        // -1 when the key was absent from the JSON, and always -1 from the argument constructor.
        // The checkout getter follows the same rule.
        return check_in_time_epoch;
    }

    @Override
    public long getCheckoutTimeEpoch() {
        return check_out_time_epoch;
    }

    @Nullable
    @Override
    public String getRoom() {
        return room_data;
    }

    @Nullable
    @Override
    public String getAddress() {
        return address;
    }
}
