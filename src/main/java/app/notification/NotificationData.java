/*
 * Turns a push-notification Bundle or a server UserNotification into one immutable record: a
 * numeric type code plus optional ids and attached objects. It also maps between those codes,
 * NotificationType names and display categories. The Bundle constructor reads JSON extra data when
 * present, and otherwise derives the code from the notification tag through codeFromName.
 * typeFromCode and getTypeName turn a code back into an enum name, while categoryName, categoryKey
 * and getCategoryTitle group tag names through matchesAny. getTargetId picks which stored id a
 * given code points at, and every field is final and set once in a constructor.
 */
package app.notification;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.NotificationHelper.NotificationType;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NotificationData {

    /**
     * Numeric notification code; besides server codes it can hold the local reminder codes -2,
     * -22, -23 and -24, -4 for an unrecognised tag, -5 for a missing tag or unparseable JSON, and
     * -1 when the JSON has no "type".
     */
    public final int type;

    /**
     * Stays null on the tag-only Bundle path and, for UserNotification input, for every code but
     * 201; JSON input defaults it to -1 rather than null.
     */
    @Nullable
    public final Long userId;

    @Nullable
    public final Long relatedObjId;

    @Nullable
    public final Long extraObjId;

    @Nullable
    public final CampusLink dataObj;

    @Nullable
    public final PostData postData;

    /**
     * Both codes also appear in KNOWN_TYPES; the list is read-only, so adding a code means editing
     * this literal.
     */
    public static final List<Integer> ANNOUNCEMENT_TYPES = Collections.unmodifiableList(Arrays.asList(
            301, 1101
    ));

    public static final List<Integer> POST_TYPES = Collections.unmodifiableList(Arrays.asList(
            110, 111, 113
    ));

    /**
     * Added as a block into KNOWN_TYPES, so every code here is known without being listed again
     * below.
     */
    public static final List<Integer> EXTENDED_TYPES = Collections.unmodifiableList(Arrays.asList(
            801, 802, 803, 804, 805, 806, 807, 808, 809, 810, 811, 812));

    /**
     * Built once in the static block in insertion order, with no duplicate entries, then wrapped
     * read-only; it keeps 10 and 113 even though the UserNotification constructor rewrites those
     * codes.
     */
    public static final List<Integer> KNOWN_TYPES;
    static {
        List<Integer> types =  new ArrayList<>();

        types.add(-3);
        //social group related
        types.add(5); //NEW_SOCIAL_GROUP_THREAD
        types.add(6); //NEW_SOCIAL_GROUP_COMMENT
        types.add(7); //NEW_SOCIAL_GROUP_THREAD_LIKE
        types.add(8); //NEW_SOCIAL_GROUP_COMMENT_LIKE
        //channel related
        types.add(101); //CHANNEL_INVITATION
        types.add(102); //CHANNEL_JOIN_REQUEST_ACCEPTED
        types.add(110); //NEW_CHANNEL_TOP_LEVEL_POST
        types.add(111); //NEW_CHANNEL_SUB_LEVEL_POST
        types.add(112); //REACTION_TO_CHANNEL_TOP_LEVEL_POST
        types.add(113);
        types.add(114); //REACTION_TO_CHANNEL_SUB_LEVEL_POST
        //friend related
        types.add(201); //USER_FRIEND_REQUEST
        //store related
        types.add(301); //STORE_ANNOUNCEMENT
        types.add(302); //USER_TARGETED_ANNOUNCEMENT
        types.add(701); //NEW_FINANCIAL_INFORMATION
        types.add(10);

        // Placed between 10 and 901, so list order reflects this insertion, not numeric order.
        types.addAll(EXTENDED_TYPES);

        types.add(901);
        types.add(1101);
        KNOWN_TYPES = Collections.unmodifiableList(types);
    }

    /**
     * Compares the tag against each enum constant's name(), skipping null entries; a null tag or
     * no types gives false, so callers can pass tags straight from a Bundle.
     */
    private static boolean matchesAny(@Nullable String tag, @Nullable NotificationType ...types) {
        if (types == null || types.length == 0 || tag == null) return false;
        for (NotificationType type : types) {
            if (type != null && tag.equals(type.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes one of three paths: no extra data, JSON extra data that parses, and JSON that fails to
     * parse, each of which assigns every final field exactly once.
     */
    public NotificationData(@NonNull final Bundle data) {
        final String jsonData = NotificationHelper.getExtraData(data);
        if (CommonUtils.isEmpty(jsonData)) {
            this.type = codeFromName(NotificationHelper.getNotificationTag(data));
            this.userId = null;

            // Only the local reminder codes carry an id in the Bundle itself; for example, tag
            // APP_REMINDER_TODO gives type -22 and relatedObjId from getNotificationId.
            if (this.type == -2 || this.type == -22 || this.type == -23 || this.type == -24) {
                this.relatedObjId = NotificationHelper.getNotificationId(data);
            } else {
                this.relatedObjId = null;
            }

            this.extraObjId = null;
            this.dataObj = null;
            this.postData = null;
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonData);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (json != null) {
                // A missing "type" leaves -1, which typeFromCode reads as NEW_CHAT_MESSAGE.
                this.type = CommonUtils.getIntegerOrDefault(json, "type", -1);
                this.userId = CommonUtils.getLongOrDefault(json, "user_id", -1L);
                this.relatedObjId = CommonUtils.getLong(json, "related_obj_id");
                this.extraObjId = CommonUtils.getLong(json, "extra_obj_id");

                CampusLink dataObj;
                // Each attached object is parsed on its own and falls back to null on any error,
                // so a bad "data_obj" does not lose "post_data" or the ids above.
                try {
                    dataObj = ResourceFactory.createResourceFromJSON(CampusLink.class, json, "data_obj");
                } catch (Throwable e) {
                    e.printStackTrace();
                    dataObj = null;
                }
                this.dataObj = dataObj;

                PostData postData;
                try {
                    postData = ResourceFactory.createResourceFromJSON(PostData.class, json, "post_data");
                } catch (Throwable e) {
                    e.printStackTrace();
                    postData = null;
                }
                this.postData = postData;
            } else {
                // Same -5 that codeFromName returns for a null tag, with every id set to -1 rather
                // than null.
                this.type = -5;
                this.userId = -1L;
                this.relatedObjId = -1L;
                this.extraObjId = -1L;
                this.dataObj = null;
                this.postData = null;
            }
        }
    }

    public NotificationData(@NonNull final UserNotification userNotification) {
        final int tempType = userNotification.notification_type;
        // Folds codes together: 10 becomes 6 (NEW_SOCIAL_GROUP_COMMENT) and 113 becomes 111
        // (NEW_CHANNEL_SUB_LEVEL_POST), so typeFromCode, which has no case for 10 or 113, still
        // finds a named type.
        if (tempType == 10) {
            this.type = 6;
        } else if (tempType == 113) {
            this.type = 111;
        } else {
            this.type = tempType;
        }

        // The check uses the raw code; for 201 (USER_FRIEND_REQUEST) the related object id doubles
        // as userId, which getTargetId then returns.
        if (tempType == 201) {
            this.userId = userNotification.related_obj_id;
        } else {
            this.userId = null;
        }

        this.relatedObjId = userNotification.related_obj_id;
        this.extraObjId = userNotification.extra_obj_id;
        this.dataObj = userNotification.data_obj;
        this.postData = userNotification.post_data;
    }

    /**
     * Lower-case grouping of a tag name: reminder, msg or social, with the same three groups as
     * categoryKey. Anything else, including null, falls back to "msg" rather than a separate
     * value.
     */
    public static String categoryName(String notificationTag) {

        if (matchesAny(notificationTag,
                NotificationType.APP_REMINDER_EVENT,
                NotificationType.APP_REMINDER_TODO,
                NotificationType.APP_REMINDER_EXAM,
                NotificationType.APP_REMINDER_CAMPUS_EVENT,
                NotificationType.CAMPUS_EVENT_NOTIFICATION,
                NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
                NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
                NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
                NotificationType.NEW_FINANCIAL_INFORMATION)) {
            return "reminder";
        }

        if (matchesAny(notificationTag,
                NotificationType.NEW_CHAT_MESSAGE,
                NotificationType.APP_ANNOUNCEMENT,
                NotificationType.STORE_ANNOUNCEMENT)) {
            return "msg";
        }

        if (matchesAny(notificationTag,
                NotificationType.NEW_SOCIAL_GROUP_THREAD,
                NotificationType.NEW_SOCIAL_GROUP_COMMENT,
                NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE,
                NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE,
                NotificationType.USER_FRIEND_REQUEST,
                NotificationType.USER_FRIEND_REQUEST_ACCEPTED)) {
            return "social";
        }

        return "msg"; //other
    }

    /**
     * Upper-case counterpart of categoryName; unmatched or null tags give "OTHER" instead of
     * folding into messages.
     */
    @NonNull
    public static String categoryKey(@Nullable String notificationTag) {
        if (matchesAny(notificationTag,
                NotificationType.APP_REMINDER_EVENT,
                NotificationType.APP_REMINDER_TODO,
                NotificationType.APP_REMINDER_EXAM,
                NotificationType.APP_REMINDER_CAMPUS_EVENT,
                NotificationType.CAMPUS_EVENT_NOTIFICATION,
                NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
                NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
                NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
                NotificationType.NEW_FINANCIAL_INFORMATION)) {
            return "REMINDER";
        }

        if (matchesAny(notificationTag,
                NotificationType.NEW_CHAT_MESSAGE,
                NotificationType.APP_ANNOUNCEMENT,
                NotificationType.STORE_ANNOUNCEMENT)) {
            return "MESSAGES";
        }

        if (matchesAny(notificationTag,
                NotificationType.NEW_SOCIAL_GROUP_THREAD,
                NotificationType.NEW_SOCIAL_GROUP_COMMENT,
                NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE,
                NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE,
                NotificationType.USER_FRIEND_REQUEST,
                NotificationType.USER_FRIEND_REQUEST_ACCEPTED)) {
            return "SOCIAL";
        }

        return "OTHER";
    }

    @NonNull
    public static String getCategoryTitle(@NonNull Context context, String categoryKey) {
        categoryKey = categoryKey(categoryKey);
        if ("REMINDER".equals(categoryKey)) {
            return context.getString(R.string.reminder);
        } else if ("MESSAGES".equals(categoryKey)) {
            return context.getString(R.string.messages);
        } else if ("SOCIAL".equals(categoryKey)) {
            return context.getString(R.string.notification_type_social);
        } else {
            return context.getString(R.string.messages);
        }
    }

    @NonNull
    public static NotificationType typeFromCode(int type) {
        switch (type) {
            case -1:
                return NotificationType.NEW_CHAT_MESSAGE;
            case 0:
                return NotificationType.APP_ANNOUNCEMENT;
            case 5:
                return NotificationType.NEW_SOCIAL_GROUP_THREAD;
            case 6:
                return NotificationType.NEW_SOCIAL_GROUP_COMMENT;
            case 7:
                return NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE;
            case 8:
                return NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE;
            case 101:
                return NotificationType.CHANNEL_INVITATION;
            case 102:
                return NotificationType.CHANNEL_JOIN_REQUEST_ACCEPTED;
            case 110:
                return NotificationType.NEW_CHANNEL_TOP_LEVEL_POST;
            case 111:
                return NotificationType.NEW_CHANNEL_SUB_LEVEL_POST;
            case 112:
                return NotificationType.REACTION_TO_CHANNEL_TOP_LEVEL_POST;
            case 114:
                return NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST;
            case 201:
                return NotificationType.USER_FRIEND_REQUEST;
            case 202:
                return NotificationType.USER_SCHEDULE_REQUEST;
            case 211:
                return NotificationType.USER_FRIEND_REQUEST_ACCEPTED;
            case 301:
                return NotificationType.STORE_ANNOUNCEMENT;
            case 302:
                return NotificationType.USER_TARGETED_ANNOUNCEMENT;
            case 401:
                return NotificationType.CAMPUS_EVENT_NOTIFICATION;
            case 402:
                return NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION;
            case 403:
                return NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION;
            case 601:
                return NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION;
            case 701:
                return NotificationType.NEW_FINANCIAL_INFORMATION;
            default:
                return NotificationType.OTHER;
        }
    }

    /**
     * Null is checked only after every name test fails; each equals call is made on the enum name,
     * so a null argument matches nothing and reaches the -5 branch, while any other unknown name
     * gives -4.
     */
    public static int codeFromName(@Nullable String notificationName) {
        if (NotificationType.APP_REMINDER_EVENT.name().equals(notificationName)) {
            return -2;
        } else if (NotificationType.APP_REMINDER_TODO.name().equals(notificationName)) {
            return -22;
        } else if (NotificationType.APP_REMINDER_EXAM.name().equals(notificationName)) {
            return -23;
        } else if (NotificationType.APP_REMINDER_CAMPUS_EVENT.name().equals(notificationName)) {
            return -24;
        } else if (NotificationType.NEW_CHAT_MESSAGE.name().equals(notificationName)) {
            return -1;
        } else if (NotificationType.APP_ANNOUNCEMENT.name().equals(notificationName)) {
            return 0;
        } else if (NotificationType.NEW_SOCIAL_GROUP_THREAD.name().equals(notificationName)) {
            return 5;
        } else if (NotificationType.NEW_SOCIAL_GROUP_COMMENT.name().equals(notificationName)) {
            return 6;
        } else if (NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE.name().equals(notificationName)) {
            return 7;
        } else if (NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE.name().equals(notificationName)) {
            return 8;
        } else if (NotificationType.CHANNEL_INVITATION.name().equals(notificationName)) {
            return 101;
        } else if (NotificationType.CHANNEL_JOIN_REQUEST_ACCEPTED.name().equals(notificationName)) {
            return 102;
        } else if (NotificationType.NEW_CHANNEL_TOP_LEVEL_POST.name().equals(notificationName)) {
            return 110;
        } else if (NotificationType.NEW_CHANNEL_SUB_LEVEL_POST.name().equals(notificationName)) {
            return 111;
        } else if (NotificationType.REACTION_TO_CHANNEL_TOP_LEVEL_POST.name().equals(notificationName)) {
            return 112;
        } else if (NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST.name().equals(notificationName)) {
            return 114;
        } else if (NotificationType.USER_FRIEND_REQUEST.name().equals(notificationName)) {
            return 201;
        } else if (NotificationType.USER_SCHEDULE_REQUEST.name().equals(notificationName)) {
            return 202;
        } else if (NotificationType.USER_FRIEND_REQUEST_ACCEPTED.name().equals(notificationName)) {
            return 211;
        } else if (NotificationType.STORE_ANNOUNCEMENT.name().equals(notificationName)) {
            return 301;
        } else if (NotificationType.USER_TARGETED_ANNOUNCEMENT.name().equals(notificationName)) {
            return 302;
        } else if (NotificationType.CAMPUS_EVENT_NOTIFICATION.name().equals(notificationName)) {
            return 401;
        } else if (NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION.name().equals(notificationName)) {
            return 402;
        } else if (NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION.name().equals(notificationName)) {
            return 403;
        } else if (NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION.name().equals(notificationName)) {
            return 601;
        } else if (NotificationType.NEW_FINANCIAL_INFORMATION.name().equals(notificationName)) {
            return 701;
        } else if (notificationName == null) {
            return -5;
        } else {
            return -4;
        }
    }

    @Nullable
    public Long getTargetId() {
        if (type == 5 ||
            type == 7) {
            return extraObjId;
        } else if (type == 302) {
            return relatedObjId;
        } else if (type == 1101 && dataObj != null) {
            // no server id for campus links, the hash stands in for one
            return (long) dataObj.hashCode();
        } else {
            return userId;
        }
    }

    @NonNull
    public String getTypeName() {
        return typeFromCode(type).name();
    }
}
