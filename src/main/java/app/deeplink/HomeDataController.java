/*
 * Keeps the social state in helper.socialState filled from the server and recomputes the local
 * badge and announcement counters. The constructor registers four listeners, on the activity,
 * helper, user service and account service. They turn lifecycle, session, profile and social
 * events into calls to the load methods, and onEnabledChanged removes the same four. Each load
 * method starts one asynchronous API request and writes its result into socialState when it
 * arrives; most skip a null result and keep the previous value. Favorite loads without a caller
 * callback are throttled by the two ExclusiveGate fields, and the dismiss methods cancel system
 * notifications by type.
 */
package app.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.NoOpCallbacks;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.model.DataModel;
import app.notification.NotificationData;
import app.task.ExclusiveGate;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import events.EmptyListener;
import events.Listener;

public class HomeDataController extends FeatureBase {
    /**
     * One gate per favorites list kind, so a group load and a non-group load can run at the same
     * time while a second gated load of the same kind is not started directly (see
     * loadFavoriteList).
     */
    private final ExclusiveGate pendingFavorites = new ExclusiveGate();
    private final ExclusiveGate pendingGroupFavorites = new ExclusiveGate();

    /**
     * Reloads everything each time the activity reports it became active; a change to inactive is
     * ignored.
     */
    private final Listener lifecycleListener = new EmptyListener() {
        @Override
        public void onActiveChanged(final boolean active) {
            if (active) refreshIfLoggedIn();
        }
    };

    /**
     * Only the five methods overridden here do anything; every other event keeps the empty default
     * from EmptySocialListener.
     */
    private final EmptySocialListener socialListener = new EmptySocialListener() {
        @Override
        public void onChangeEvent(final NotificationData activityData) {
            // Only types 211 and -1 are acted on; any other type passes through the switch with no
            // effect.
            switch (activityData.type) {
                case 211:
                    services.webService.refreshUser();
                    break;
                case -1:
                    loadUnreadCount();
                    break;
            }
        }

        @Override
        public void onResumed() {
            // Both steps read data already held by the persistence service and socialState; no
            // request goes through getApiCaller here.
            updateBadges();
            updateUnreadNotifications();
        }

        @Override
        public void onReloadRequested() {
            // Refreshes groups, channels, invites and the flag, but not the favorites, onboarding,
            // categories or inbox count that refreshAll also loads.
            loadSocialGroups();
            loadChannels();
            loadChannelMembershipRequests();
            loadNotificationFlag();
        }

        @Override
        public void onNotificationsChanged() {
            updateBadges();
        }

        @Override
        public boolean onEventHandled(final NotificationData activityData) {
            if (activityData.type == 5)
                loadSocialGroups();

            // Type 5 reloads the groups, but false is still returned so SocialListenerDispatcher
            // keeps offering the event to later listeners, since it stops at the first true.
            return false;
        }
    };

    private final NoOpListener sessionListener = new NoOpListener() {
        @Override
        public void onClear() {
            // Runs the same session check as the constructor, so data reloads only if the session
            // state is 2 at that moment.
            refreshIfLoggedIn();
        }
    };

    private final NoOpCallbacks profileListener = new NoOpCallbacks() {
        @Override
        public void onFinish() {
            // With no current user only the persisted notifications are refreshed; with a user the
            // non-group favorites list is reloaded instead.
            if (services.getUserService().getCurrentUser() == null) {
                refreshNotifications();
            } else {
                loadFavorites();
            }
        }
    };


    /**
     * Registers all four listeners and then loads once straight away, so the first data does not
     * wait for an activity or session event.
     */
    HomeDataController(final MainController context, final DataModel model) {
        super(context, model);
        services.getActivity().addListener(lifecycleListener);
        helper.addListener(socialListener);
        services.getUserService().addListener(sessionListener);
        services.getAccountService().addListener(profileListener);
        refreshIfLoggedIn();
    }

    @Override
    void onEnabledChanged(final boolean enabled) {
        // Removes the same four listeners the constructor added; the enabled argument is not read.
        services.getActivity().removeListener(lifecycleListener);
        helper.removeListener(socialListener);
        services.getUserService().removeListener(sessionListener);
        services.getAccountService().removeListener(profileListener);
    }

    private void updateBadges() {
        // Both badge counters are copied from the persistence service as they are; nothing is
        // computed here.
        helper.socialState.setNewNotificationCounter(services.getPersistenceService().getUnreadCount());
        helper.socialState.setUnreadWallCounter(services.getPersistenceService().getUnreadMessageCount());
    }

    private void refreshIfLoggedIn() {
        // Only session state 2 leads to a reload; for any other state refreshAll does nothing.
        refreshAll(services.getUserService().getSessionState() == 2);
    }

    private void refreshAll(final boolean isLoggedIn) {
        if (isLoggedIn) {
            // Each call only starts a request, and each result writes its own socialState field,
            // so no step waits for another to finish.
            refreshNotifications();
            loadUnreadCount();
            loadNotificationCategories();
            loadSocialGroups();
            loadChannels();
            loadChannelMembershipRequests();
            loadNotificationFlag();
            loadFavorites();
            loadOnboarding();
        }
    }

    private void updateUnreadNotifications() {
        // Only notification type 301 counts as a post; the filtered list keeps the source order,
        // and the early break below relies on that order.
        final List<UserNotification> allNotifications = services.getPersistenceService().getNotificationsCopy();
        final List<UserNotification> postNotifications = new ArrayList<>();

        for (final UserNotification notification : allNotifications) {
            if (notification.notification_type == 301)
                postNotifications.add(notification);
        }

        int unreadCount = 0;
        UserNotification newPost = null;

        if (!postNotifications.isEmpty()) {
            // readTime applies to posts with a nonzero extra_obj_id and clearTime to posts with
            // extra_obj_id 0. Example: readTime 100, clearTime 50, times 120 (id 0), 80 (id 0), 90
            // (id 7), 40. 120 and 80 exceed 50 and both count, and 120 becomes newPost. 90 is not
            // above 100, so it is skipped. 40 is below both times and ends the loop, so the
            // counter is 2.
            final long readTime = helper.socialState.getRegularReadTime();
            final long clearTime = helper.socialState.getEmergencyReadTime();

            for (final UserNotification notification : postNotifications) {
                final long contentUpdatedTimeEpoch = notification.content_updated_time_epoch;
                // stop at the first notification that is older than both timestamps
                if (contentUpdatedTimeEpoch <= readTime && contentUpdatedTimeEpoch <= clearTime)
                    break;
                // Once the break fires, no later post is examined, even one that would pass its
                // own test.
                if (notification.extra_obj_id == 0) {
                    if (contentUpdatedTimeEpoch > clearTime) {
                        unreadCount++;
                        // Keeps the first qualifying extra_obj_id 0 post in list order; it stays
                        // null when none qualifies.
                        if (newPost == null) newPost = notification;
                    }
                } else {
                    if (contentUpdatedTimeEpoch > readTime)
                        unreadCount++;
                }
            }
        }

        // With no type 301 posts both outputs are reset, to 0 and null.
        helper.socialState.setAnnouncementCounter(unreadCount);
        helper.socialState.setEmergencyAnnouncement(newPost);
    }

    private void loadNotificationCategories() {
        final GetRequestCallBack<ResourcesListResource<UserNotificationCategory>> callBackNotifs = new GetRequestCallBack<ResourcesListResource<UserNotificationCategory>>() {
            @Override
            protected void requestResult(@Nullable final ResourcesListResource<UserNotificationCategory> resource) {
                // A null response leaves the previous categories in place.
                if (resource == null) return;
                helper.socialState.setNotificationCategories(resource.resourcesList);
            }
        };

        services.getApiCaller().getNotificationCategories(callBackNotifs);
    }

    private void loadFavorites() {
        // A null callback sends this load through the gate in loadFavoriteList.
        loadFavoriteList(false, null);
    }

    private void refreshNotifications() {
        services.getPersistenceService().refresh();
    }

    /**
     * Marks the id read in socialState, then recomputes the announcement counter and emergency
     * post from the persisted notifications.
     */
    public void onChannelRead(final long channelId) {
        helper.socialState.markCourseAnnouncementRead(channelId);
        updateUnreadNotifications();
    }

    public void setLastStoreAnnouncementTime(final long sentTime) {
        // Moving the regular read time forward can only lower the count of posts with a nonzero
        // extra_obj_id that are newer than it.
        helper.socialState.setRegularReadTime(sentTime);
        updateUnreadNotifications();
    }

    public void onGroupRead(final long groupId) {
        helper.socialState.markCourseAnnouncementRead(groupId);
        updateUnreadNotifications();
    }

    public void loadChannelMembershipRequests() {
        fetchMembershipRequests(null);
    }

    /**
     * The callback fires with null after the invite list is stored, or after a null list leaves
     * the old invites in place.
     */
    void fetchMembershipRequests(@Nullable final ResultCallback<Void> callback) {
        services.getApiCaller().getChannelInvites(new ResultCallback<List<ChannelMembershipRequest>>() {
            @Override
            public void result(@Nullable final List<ChannelMembershipRequest> result) {
                if (result != null)
                    helper.socialState.setChannelInvites(result);
                // Runs whether or not the fetch returned a list, so a chained caller always
                // continues to its next step.
                ResultCallback.result(callback, null);
            }
        });
    }

    public void loadNotificationFlag() {
        services.getApiCaller().checkStoresAvailable(new ResultCallback<Boolean>() {
            @Override
            public void result(@Nullable final Boolean result) {
                // A null answer leaves the stored flag as it was.
                if (result != null) helper.socialState.setCanUseAsHost(result);
            }
        });
    }

    public void loadChannels() {
        fetchChannels(null);
    }

    void fetchChannels(@Nullable final ResultCallback<Void> callback) {
        services.getApiCaller().getUserChannels(new ResultCallback<List<Channel>>() {
            @Override
            public void result(@Nullable final List<Channel> result) {
                if (result != null)
                    helper.socialState.setChannels(result);
                ResultCallback.result(callback, null);
            }
        });
    }

    public void loadUnreadCount() {
        // Also called for social events of type -1, so the inbox counter can change outside a full
        // refresh.
        services.getApiCaller().countUnreadInbox(new NonNullResultCallback<Integer>() {
            @Override
            public void result(@NonNull final Integer result) {
                helper.socialState.setInboxCounter(result);
            }
        });
    }

    public void loadSocialGroups() {
        fetchSocialGroups(null);
    }

    public void fetchSocialGroups(@Nullable final ResultCallback<Void> callback) {
        services.getApiCaller().getSocialGroups(new ResultCallback<List<SocialGroup>>() {
            @Override
            public void result(@Nullable final List<SocialGroup> result) {
                if (result != null)
                    helper.socialState.setSocialGroups(result);
                ResultCallback.result(callback, null);
            }
        });
    }

    private void loadOnboarding() {
        // Onboarding is fetched only until a non-null value is stored; later refreshes skip the
        // request.
        if (helper.socialState.getOnboarding() != null) return;

        final GetRequestCallBack<UserOnboarding> callBack = new GetRequestCallBack<UserOnboarding>() {
            @Override
            protected void requestResult(@Nullable final UserOnboarding userOnboarding) {
                if (userOnboarding == null) return;
                helper.socialState.setOnboarding(userOnboarding);
            }
        };

        services.getApiCaller().getOnboarding(callBack);
    }

    public void loadFavoriteList(final boolean isGroup, @Nullable final GetRequestCallBack<ResourcesListResource<UserFavorite>> callback) {
        // With no callback, the gate matching isGroup must be acquired. Because && short-circuits,
        // only that one gate's tryAcquire runs, and a failed acquire drops the call. A
        // caller-supplied callback bypasses both gates.
        if (callback == null && (isGroup && !pendingGroupFavorites.tryAcquire() || !isGroup && !pendingFavorites.tryAcquire()))
            return;

        final GetRequestCallBack<ResourcesListResource<UserFavorite>> listener = new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
            @Override
            protected void requestResult(@Nullable final ResourcesListResource<UserFavorite> result) {
                // For gated loads the gate is released first; when release returns true this
                // result is dropped and a new gated load starts, so the stored list comes from the
                // newer request.
                if (callback == null && (isGroup && pendingGroupFavorites.release() || !isGroup && pendingFavorites.release())) {
                    loadFavoriteList(isGroup, null);
                    return;
                }

                if (result == null) return;
                final List<UserFavorite> list;

                if (isGroup) {
                    list = new ArrayList<>();
                    for (final UserFavorite f : result.resourcesList) {
                        // Group favorites with a null id are left out; the non-group list is
                        // stored as returned.
                        if (f.id != null) list.add(f);
                    }
                } else list = result.resourcesList;

                helper.socialState.setUserFavorites(list);
            }
        };

        // The caller's callback is handed to getUserFavorites alongside the internal listener; the
        // API caller decides how both are invoked.
        services.getApiCaller().getUserFavorites(isGroup, listener, callback);
    }

    /**
     * Cancels the system notifications of the given types, every id of each type.
     */
    private void dismissNotifications(final NotificationHelper.NotificationType... types) {
        for (final NotificationHelper.NotificationType type : types) {
            NotificationHelper.cancelNotification(services.getActivity().getService(), type.name(), null);
        }
    }

    /**
     * Each dismiss method only picks the notification types; dismissNotifications cancels each one
     * by its enum name.
     */
    public void dismissCommunityNotifications() {
        dismissNotifications(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE, NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE,
                NotificationHelper.NotificationType.REACTION_TO_CHANNEL_TOP_LEVEL_POST, NotificationHelper.NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST);
    }

    public void dismissChannelNotifications() {
        dismissNotifications(NotificationHelper.NotificationType.CHANNEL_INVITATION, NotificationHelper.NotificationType.CHANNEL_JOIN_REQUEST_ACCEPTED,
                NotificationHelper.NotificationType.NEW_CHANNEL_TOP_LEVEL_POST, NotificationHelper.NotificationType.NEW_CHANNEL_SUB_LEVEL_POST);
    }

    public void dismissSocialGroupNotifications() {
        dismissNotifications(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD, NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT);
    }

    public void dismissMessageNotifications() {
        dismissNotifications(NotificationHelper.NotificationType.NEW_CHAT_MESSAGE);
    }
}
