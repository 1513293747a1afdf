/*
 * Maintains the app's notification list by combining server-side user notifications with entries
 * built locally from store announcements (type 301), incoming friend requests (type 201) and a due
 * app-rating prompt (type -3). refresh and refreshAndRun pass through an ExclusiveGate and fetch
 * the sources on service.queue. rebuildNotifications then fills the raw storedNotifications list
 * and the grouped notifications list that readers see. Read times for announcements and friend
 * requests are kept only in two maps on the device. Lists and maps are persisted as JSON
 * preferences and guarded by the storedNotifications monitor; start loads them and sets the
 * observer that hears of each change.
 */
package com.jalladex.controller.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.ProfileController;
import ui.attrs.AppInfo;
import app.model.AppRatingPromptState;
import app.model.DataModel;
import app.notification.NotificationData;
import app.notification.NotificationMerger;
import app.task.ExclusiveGate;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCenter extends ServiceComponent {
    /**
     * Told after each rebuild or read-state change; null until start runs.
     */
    @Nullable
    private DataModel observer;
    /**
     * Raw entries from every source, before grouping; its monitor also guards the grouped list and
     * both read-time maps in the methods that lock it.
     */
    @NonNull
    private final List<UserNotification> storedNotifications = new ArrayList<>();
    /**
     * Grouped view produced by NotificationMerger; every lookup and count reads this list.
     */
    @NonNull
    private final List<UserNotification> notifications = new ArrayList<>();
    /**
     * Maps an announcement id to the epoch second it was read; announcementToJson copies it into
     * read_at_epoch, and a missing key means unread (-1).
     */
    @NonNull
    private final Map<Long, Long> announcementReadTimes = new HashMap<>();
    /**
     * Same scheme as announcementReadTimes, keyed by friend request id and read by
     * friendRequestToJson.
     */
    @NonNull
    private final Map<Long, Long> friendRequestReadTimes = new HashMap<>();
    /**
     * Lets only one refresh run at a time; refreshAndRun acquires it and each refresh path
     * releases it.
     */
    @NonNull
    private final ExclusiveGate throttle = new ExclusiveGate();

    NotificationCenter(@NonNull REService service) {
        super(service);
    }

    @Nullable
    private UserNotification findNotificationById(long id) {
        // Searches the grouped list, not storedNotifications, under the shared lock.
        synchronized (storedNotifications) {
            for (final UserNotification notification : notifications)
                if (notification.id == id) {
                    return notification;
                }
            return null;
        }
    }

    private void loadFromStorage() {
        synchronized (storedNotifications) {
            storedNotifications.clear();
            announcementReadTimes.clear();
            friendRequestReadTimes.clear();
            // Each section has its own try, so a corrupt value in one preference leaves the other
            // two loaded; a failing collection simply stays empty.
            try {
                final String json = UiHelper.getStringPref(service, "NotificationCenter", "StoredNotifications", "[]");
                storedNotifications.addAll(ResourceFactory.createResourcesListFromJSON(UserNotification.class, json));
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                final JSONObject object = new JSONObject(UiHelper.getStringPref(service, "NotificationCenter", "AnnouncementsReadTimes", "{}"));
                for (final Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                    final String key = iterator.next();
                    final long value = object.getLong(key);
                    // Ids were written as string keys by saveToStorage and are parsed back to Long
                    // here.
                    announcementReadTimes.put(Long.parseLong(key), value);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                final JSONObject object = new JSONObject(UiHelper.getStringPref(service, "NotificationCenter", "FriendRequestsReadTimes", "{}"));
                for (final Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                    final String key = iterator.next();
                    final long value = object.getLong(key);
                    friendRequestReadTimes.put(Long.parseLong(key), value);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Replaces both lists in this order: announcements, friend requests, the rating prompt if due,
     * then the supplied user notifications. Entries that fail to convert are skipped.
     */
    private void rebuildNotifications(@NonNull List<UserNotification> userNotifications, @NonNull List<StoreAnnouncement> announcements, @NonNull List<FriendRequest> friendRequests) {
        synchronized (storedNotifications) {
            storedNotifications.clear();
            for (final StoreAnnouncement announcement : announcements) {
                final UserNotification newNotification = announcementToNotification(announcement);
                if (newNotification == null) continue;
                storedNotifications.add(newNotification);
            }
            for (final FriendRequest friendRequest : friendRequests) {
                final UserNotification newNotification = friendRequestToNotification(friendRequest);
                if (newNotification == null) continue;
                storedNotifications.add(newNotification);
            }
            final UserNotification ratingPrompt = createRatingPromptNotification();
            if (ratingPrompt != null) {
                storedNotifications.add(ratingPrompt);
            }
            storedNotifications.addAll(userNotifications);
            notifications.clear();
            // Grouping uses the data store's social state as well as the raw list.
            notifications.addAll(NotificationMerger.groupNotifications(service, service.getDataStore().getSocialState(), storedNotifications));
        }
        // The observer is notified and state saved after the lock is released, unless the caller
        // already holds it, as removeRatingPrompt does.
        if (observer != null) observer.onNotificationsChanged();
        saveToStorage();
    }

    /**
     * Runs fetchFromServer on service.queue so network calls leave the caller's thread; existing
     * is passed through unchanged.
     */
    private void fetchInBackground(@Nullable final List<UserNotification> existing) {
        service.queue.post(new Runnable() {
            @Override
            public void run() {
                fetchFromServer(existing);
            }
        });
    }

    // When existing is null the user notifications are fetched from the server as well.
    private void fetchFromServer(@Nullable List<UserNotification> existing) {
        // All requests are issued first and their results read afterwards; a null callback means
        // that source is skipped.
        final GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> notifications = existing != null ? null : new GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>();
        if (notifications != null) {
            service.getApiBridge().getUserNotifications(200, notifications);
        }
        final GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> announcements = new GetRequestCallBack<>();
        service.getApiBridge().getStoreAnnouncements(service.getSchoolGroupId(), 1, 200, announcements);
        // Friend requests need a signed-in user; without one an empty list is used so the rebuild
        // can still happen.
        final GetRequestCallBack<ResourcesListResource<FriendRequest>> friendRequests = service.getSessionState().getCurrentUser() == null ? null : new GetRequestCallBack<ResourcesListResource<FriendRequest>>();
        if (friendRequests != null) {
            service.getApiBridge().getFriendRequestIncoming(1, 200, friendRequests);
        }
        if (notifications != null) {
            existing = ResourcesListResource.getList(notifications);
        }
        final List<StoreAnnouncement> announcementsResult = ResourcesListResource.getList(announcements);
        List<FriendRequest> friendsResult;
        if (friendRequests == null) {
            friendsResult = new ArrayList<>();
        } else {
            friendsResult = ResourcesListResource.getList(friendRequests);
        }
        // If any list came back null, the current notifications are left unchanged, but the gate
        // below is still released.
        if (existing != null && announcementsResult != null && friendsResult != null) {
            rebuildNotifications(existing, announcementsResult, friendsResult);
        }
        // Releasing on every path matters because refreshAndRun fetches nothing while the gate is
        // held; when release returns true, another refresh starts at once.
        if (throttle.release()) {
            refresh();
        }
    }

    @Nullable
    private UserNotification announcementToNotification(@NonNull StoreAnnouncement announcement) {
        try {
            return new UserNotification(announcementToJson(announcement));
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    // A null id marks every notification as read.
    private void markAsRead(@Nullable Long id) {
        synchronized (storedNotifications) {
            int i;
            // Read times are epoch seconds, matching read_at_epoch elsewhere. Only entries still
            // at -1 change, so an entry already read keeps its first time.
            final long marker = System.currentTimeMillis() / 1000;
            for (i = 0; i < storedNotifications.size(); i++) {
                final UserNotification notification = storedNotifications.get(i);
                if (id == null || notification.id == id) {
                    if (notification.read_at_epoch == -1) {
                        try {
                            final JSONObject object = notification.toJSONObject();
                            object.put("read_at_epoch", marker);
                            // The entry is rebuilt from its JSON with the new read_at_epoch and
                            // put back at the same index, so list order is kept.
                            storedNotifications.remove(i);
                            storedNotifications.add(i, new UserNotification(object));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    // With a specific id, scanning stops at the first entry with that id in each
                    // list.
                    if (id != null && notification.id == id) {
                        break;
                    }
                }
            }
            // The grouped list is updated in the same way rather than regrouped from
            // storedNotifications.
            for (i = 0; i < notifications.size(); i++) {
                final UserNotification notification = notifications.get(i);
                if (id == null || notification.id == id) {
                    if (notification.read_at_epoch == -1) {
                        try {
                            final JSONObject object = notification.toJSONObject();
                            object.put("read_at_epoch", marker);
                            notifications.remove(i);
                            notifications.add(i, new UserNotification(object));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    if (id != null && notification.id == id) {
                        break;
                    }
                }
            }
        }
        if (observer != null) observer.onNotificationsChanged();
        saveToStorage();
    }

    private void saveToStorage() {
        synchronized (storedNotifications) {
            try {
                UiHelper.putStringPref(service, "NotificationCenter", "StoredNotifications", AbstractResource.resourceListToJSONArray(storedNotifications).toString());
                final JSONObject discussionObj = new JSONObject();
                // Ids become string keys because JSON object keys must be strings; loadFromStorage
                // parses them back.
                for (final Long key : announcementReadTimes.keySet()) {
                    discussionObj.put(key.toString(), announcementReadTimes.get(key));
                }
                UiHelper.putStringPref(service, "NotificationCenter", "AnnouncementsReadTimes", discussionObj.toString());
                final JSONObject courseObj = new JSONObject();
                for (final Long key : friendRequestReadTimes.keySet()) {
                    courseObj.put(key.toString(), friendRequestReadTimes.get(key));
                }
                UiHelper.putStringPref(service, "NotificationCenter", "FriendRequestsReadTimes", courseObj.toString());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // Types 6 and 10, and types 111 and 113, count as the same kind.
    private static boolean isSameNotificationType(int type1, int type2) {
        // For example, (10, 6) and (113, 111) match, while (6, 111) does not.
        if (type1 == 6 || type1 == 10) {
            return type2 == 6 || type2 == 10;
        } else if (type1 == 111 || type1 == 113) {
            return type2 == 111 || type2 == 113;
        } else
            return (type1 == type2);
    }

    @NonNull
    private JSONObject announcementToJson(@NonNull final StoreAnnouncement announcement) throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("id", announcement.id);
        // Announcements become type 301 entries with no related object, and their priority travels
        // in extra_obj_id.
        object.put("notification_type", 301);
        object.put("related_obj_id", -1);
        object.put("extra_obj_id", announcement.priority);
        String description = announcement.subject + "\n" + announcement.message;
        // The store name is appended only when the announcement carries no data_obj.
        if (!CommonUtils.isEmpty(announcement.store_name) && announcement.data_obj == null) {
            description = description + "\n\n" + announcement.store_name;
        }
        object.put("display_text", description);
        object.put("display_text_data", new JSONObject());
        object.put("metadata", AbstractResource.resourceListToJSONArray(announcement.metadata));
        JSONArray images = new JSONArray();
        JSONObject image = new JSONObject();
        image.put("url", announcement.store_logo_url);
        image.put("thumb_url", announcement.store_logo_url);
        images.put(image);
        object.put("image_list", images);
        object.put("content_updated_time_epoch", announcement.sent_time);
        // Unread (-1) unless markAllAsRead or markNotificationAsRead has recorded a read time for
        // this id.
        Long readData = announcementReadTimes.get(announcement.id);
        object.put("read_at_epoch", readData == null ? -1L : readData);
        if (announcement.data_obj != null) {
            object.put("data_obj", announcement.data_obj.toJSONObject());
        }
        return object;
    }

    @Nullable
    private JSONObject friendRequestToJson(@NonNull final FriendRequest friendRequest) throws JSONException {
        // A request without other_user produces no JSON.
        if (friendRequest.other_user == null) return null;
        JSONObject object = new JSONObject();
        object.put("id", friendRequest.id);
        object.put("notification_type", 201);
        object.put("related_obj_id", friendRequest.user_id);
        object.put("extra_obj_id", -1);
        object.put("display_text", friendRequest.other_user.username + "\n" + service.getString(R.string.sent_you_a_friend_request));
        object.put("display_text_data", new JSONObject());
        JSONArray images = new JSONArray();
        JSONObject image = new JSONObject();
        image.put("url", ProfileController.ProfileViews.getThumbUrl(friendRequest.other_user));
        image.put("thumb_url", ProfileController.ProfileViews.getThumbUrl(friendRequest.other_user));
        images.put(image);
        object.put("image_list", images);
        object.put("content_updated_time_epoch", friendRequest.time_sent);
        Long readData = friendRequestReadTimes.get(friendRequest.id);
        object.put("read_at_epoch", readData == null ? -1L : readData);
        return object;
    }

    private JSONObject ratingPromptToJson(@NonNull final AppRatingPromptState.RatingPrompt ratingPrompt) throws JSONException {
        JSONObject object = new JSONObject();
        // The fixed id -1 and type -3 identify the rating prompt; markNotificationAsRead and
        // removeRatingPrompt look for that type.
        object.put("id", -1);
        object.put("notification_type", -3);
        object.put("related_obj_id", -1);
        object.put("extra_obj_id", -1);
        final String appName = AppInfo.getAppName(service);
        final String message = service.getString(R.string.app_rating_prompt_initial_message, appName);
        // The display text holds a placeholder token, which display_text_data maps to the app
        // name.
        object.put("display_text", "$$$APP_NAME_STRING$$$" + "\n" + message);
        JSONObject displayTextData = new JSONObject();
        displayTextData.put("$$$APP_NAME_STRING$$$", appName);
        object.put("display_text_data", displayTextData);
        JSONArray images = new JSONArray();
        JSONObject image = new JSONObject();
        final String imageUrl = DrawableUtils.getDrawableUrl(R.drawable.ic_rating_prompt);
        image.put("url", imageUrl);
        image.put("thumb_url", imageUrl);
        images.put(image);
        object.put("image_list", images);
        object.put("content_updated_time_epoch", ratingPrompt.visibilityStartSeconds);
        object.put("read_at_epoch", ratingPrompt.readAtTime);
        return object;
    }

    @Nullable
    private UserNotification createRatingPromptNotification() {
        // Null when no prompt is due, and then no entry is added.
        final AppRatingPromptState.RatingPrompt ratingPrompt = service.dataStore.ratingState.checkPromptDue();
        if (ratingPrompt == null) return null;
        try {
            return new UserNotification(ratingPromptToJson(ratingPrompt));
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    @Nullable
    private UserNotification friendRequestToNotification(@NonNull final FriendRequest friendRequest) {
        // Failures while building or parsing the JSON are logged and yield null, so the rebuild
        // skips this request.
        try {
            return new UserNotification(friendRequestToJson(friendRequest));
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    @Nullable
    private UserNotification findMatchingNotification(@NonNull final NotificationData notificationData) {
        // A push that lacks either id, or whose type is not in KNOWN_TYPES, never matches.
        if (notificationData.relatedObjId == null || notificationData.extraObjId == null || !NotificationData.KNOWN_TYPES.contains(notificationData.type))
            return null;
        // For these types the related object must match as well.
        final List<Integer> requiredIdsDifferent = Arrays.asList(7, 8, 112, 114);
        synchronized (storedNotifications) {
            for (final UserNotification notification : notifications) {
                boolean related = true;
                if (requiredIdsDifferent.contains(notificationData.type) && notification.related_obj_id != notificationData.relatedObjId) {
                    related = false;
                }
                // A push of type 10 with extra id 42 matches an unread type-6 entry whose
                // extra_obj_id is 42; a push of type 7 also needs related_obj_id to equal its
                // relatedObjId. The first match in list order wins.
                if (related && notification.read_at_epoch == -1 && isSameNotificationType(notificationData.type, notification.notification_type) && notification.extra_obj_id == notificationData.extraObjId) {
                    return notification;
                }
            }
            return null;
        }
    }

    @NonNull
    public List<UserNotification> getNotificationsCopy() {
        synchronized (storedNotifications) {
            // Returns a snapshot so callers can iterate without holding the lock.
            return new ArrayList<>(notifications);
        }
    }

    public boolean canRefresh() {
        // This returns whether the gate is free.
        return !throttle.isBusy();
    }

    public void markAllAsRead() {
        // The unread count comes from the data store's social state, not from this class's own
        // list.
        final int unreadCount = service.dataStore.getSocialState().getNewNotificationCount();
        if (unreadCount <= 0) return;
        service.dataStore.getRatingState().onPromptRead();
        final List<UserNotification> notificationList = getNotificationsCopy();
        // Read times for local announcement and friend-request entries are recorded and saved
        // right away. The entries in both lists change only once the server answers the request
        // below with HTTP 200.
        for (final UserNotification notification : notificationList) {
            if (notification.notification_type == 301) {
                announcementReadTimes.put(notification.id, System.currentTimeMillis() / 1000);
            }
            if (notification.notification_type == 201) {
                friendRequestReadTimes.put(notification.id, System.currentTimeMillis() / 1000);
            }
        }
        saveToStorage();
        // The null id pairs with markAsRead(null), which marks every unread entry.
        service.getApiBridge().putUserNotification(null, new PutRequestCallBack<PlainTextResource>() {
            @Override
            protected void requestResult(@Nullable PlainTextResource resource, int responseCode, String info) {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    markAsRead(null);
                }
            }
        });
    }

    public void markNotificationAsRead(final long id) {
        final UserNotification notification = findNotificationById(id);
        // Unknown ids and entries already read are ignored.
        if (notification == null || notification.read_at_epoch != -1) return;
        // Locally kept types (301, 201, -3) are marked read immediately. Every other type is
        // marked only after the server answers HTTP 200, hence the early return.
        if (notification.notification_type == 301) {
            announcementReadTimes.put(notification.id, System.currentTimeMillis() / 1000);
        } else if (notification.notification_type == 201) {
            friendRequestReadTimes.put(notification.id, System.currentTimeMillis() / 1000);
        } else if (notification.notification_type == -3) {
            service.dataStore.ratingState.onPromptRead();
        } else {
            service.getApiBridge().putUserNotification(id, new PutRequestCallBack<PlainTextResource>() {
                @Override
                protected void requestResult(@Nullable PlainTextResource resource, int responseCode, String info) {
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        markAsRead(id);
                    }
                }
            });
            return;
        }
        markAsRead(id);
    }

    public void handlePushEvent(@Nullable final NotificationData data) {
        if (data == null) return;
        // Announcement pushes (301, 302) are not matched against the list.
        if (data.type == 301 || data.type == 302) return;
        final UserNotification notification = findMatchingNotification(data);
        if (notification == null) {
            // With no match yet, the list is refreshed and the lookup is repeated in the runnable
            // handed to the gate.
            refreshAndRun(new Runnable() {
                @Override
                public void run() {
                    final UserNotification notification = findMatchingNotification(data);
                    if (notification != null) {
                        markNotificationAsRead(notification.id);
                    }
                }
            });
        } else {
            markNotificationAsRead(notification.id);
        }
    }

    public void refresh() {
        // Same as refreshAndRun with no follow-up runnable.
        refreshAndRun(null);
    }

    public void refreshAndRun(@Nullable final Runnable callback) {
        // If a refresh already holds the gate, nothing more is done here.
        if (!throttle.tryAcquireWith(callback)) return;
        // No school id and no integrations rebuilds synchronously from empty lists, leaving only a
        // due rating prompt. No school id but some integrations fetches announcements and friend
        // requests with an empty user list. A school id fetches user notifications too.
        if (service.getSessionState().getSchoolId() == null) {
            if (service.getDataStore().getSchoolState().getIntegrations() == null) {
                rebuildNotifications(new ArrayList<UserNotification>(), new ArrayList<StoreAnnouncement>(), new ArrayList<FriendRequest>());
                if (throttle.release()) {
                    refresh();
                }
            } else {
                fetchInBackground(new ArrayList<UserNotification>());
            }
        } else {
            fetchInBackground(null);
        }
    }

    public void removeRatingPrompt() {
        synchronized (storedNotifications) {
            // Only the first type -3 entry is removed.
            for (int i = 0; i < storedNotifications.size(); i++) {
                if (storedNotifications.get(i).notification_type == -3) {
                    storedNotifications.remove(i);
                    break;
                }
            }
            // storedNotifications is copied because rebuildNotifications clears it before adding
            // the passed list. The other local entries pass through as user notifications, and a
            // prompt that checkPromptDue still reports is added again; the nested lock is the same
            // re-entrant monitor.
            rebuildNotifications(new ArrayList<>(storedNotifications), new ArrayList<StoreAnnouncement>(), new ArrayList<FriendRequest>());
        }
    }

    @Override
    void start() {
        // The data store becomes the observer before loading, but loading itself does not notify
        // it.
        this.observer = service.dataStore;
        loadFromStorage();
    }

    @Override
    protected void stop() {
        synchronized (storedNotifications) {
            // Only the raw list and both read-time maps are cleared, and the empty state is then
            // written to preferences; the grouped list is not touched.
            storedNotifications.clear();
            announcementReadTimes.clear();
            friendRequestReadTimes.clear();
        }
        saveToStorage();
    }

    public List<UserNotification> getUnreadNotifications() {
        final List<UserNotification> result = new ArrayList<>();
        synchronized (storedNotifications) {
            // Unread means read_at_epoch is -1, counted over the grouped list.
            for (UserNotification notification : notifications) {
                if (notification.read_at_epoch == -1) {
                    result.add(notification);
                }
            }
            return result;
        }
    }

    public int getUnreadCount() {
        synchronized (storedNotifications) {
            int count = 0;
            for (final UserNotification notification : notifications) {
                if (notification.read_at_epoch == -1) {
                    count++;
                }
            }
            return count;
        }
    }

    public int getUnreadMessageCount() {
        synchronized (storedNotifications) {
            int count = 0;
            for (final UserNotification notification : notifications) {
                // Only type 5 entries count as messages here.
                if (notification.read_at_epoch == -1 && notification.notification_type == 5) {
                    count++;
                }
            }
            return count;
        }
    }
}
