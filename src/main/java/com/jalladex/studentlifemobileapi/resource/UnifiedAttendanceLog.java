/*
 * Parses one attendance record from JSON, requiring every key, and serves it through
 * AttendanceEntryInterface. Timestamps are stored as int values and widened to long by the
 * getters, and the title is taken from the nested related object. The nested enum maps numeric
 * attendance type ids to resource path strings.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.UALRelatedObj;

import org.json.JSONObject;

public class UnifiedAttendanceLog extends AbstractResource implements AttendanceEntryInterface {

    public final @NonNull String attendance_type;
    public final int checkin_epoch;
    public final int checkout_epoch;
    public final int user_rating_percent;
    public final @NonNull String user_feedback_text;
    public final @NonNull UALRelatedObj related_obj;

    public UnifiedAttendanceLog(final JSONObject jsonObj) {
        super(jsonObj);

        attendance_type = jsonObj.getString("attendance_type");
        checkin_epoch = jsonObj.getInt("checkin_epoch");
        checkout_epoch = jsonObj.getInt("checkout_epoch");
        user_rating_percent = jsonObj.getInt("user_rating_percent");
        user_feedback_text = jsonObj.getString("user_feedback_text");
        // related_obj must be a JSON object; a missing key or a value of another type throws
        // JSONException, which keeps the field non-null.
        related_obj = new UALRelatedObj(jsonObj.getJSONObject("related_obj"));
    }

    @Override
    public long getCheckinTimeEpoch() {
        return checkin_epoch;
    }

    @Override
    public long getCheckoutTimeEpoch() {
        return checkout_epoch;
    }

    @Override
    public @Nullable String getTitle() {
        return related_obj.title;
    }

    @Override
    public int getUserFeedbackRatingPercent() {
        return user_rating_percent;
    }

    @Override
    public String getUserFeedbackText() {
        return user_feedback_text;
    }

    public enum UnifiedAttendanceLogType {

        ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT(1, "event"),
        ATTENDANCE_ACTIVITY_TYPE_USER_EVENT(2, "user_event"),
        ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER(3, "campus_service_provider");

        public final long id;
        public final @NonNull String resourcePath;

        UnifiedAttendanceLogType(final long id, final @NonNull String resourcePath) {
            this.id = id;
            this.resourcePath = resourcePath;
        }

        /**
         * Linear search over the three constants; a null id or one matching no constant returns
         * null, so getById(3L) gives the service-provider type and getById(4L) gives null.
         */
        public static @Nullable UnifiedAttendanceLogType getById(final @Nullable Long id){
            if(id == null) return null;
            for(final UnifiedAttendanceLogType obj : UnifiedAttendanceLogType.values()){
                if(obj.id == id) return obj;
            }
            return null;
        }

    }

}
