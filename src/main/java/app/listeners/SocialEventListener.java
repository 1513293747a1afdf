/*
 * Declares the full set of social event callbacks. SocialListenerDispatcher forwards each one to
 * its registered listeners, and EmptySocialListener gives each an empty default. Extending
 * java.util.EventListener adds no methods; it only marks the type as an event listener.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

import app.notification.NotificationData;
import com.jalladex.view.page.BasePage;

import java.util.EventListener;

/**
 * Every method except onEventHandled returns void, so only that one can report back to the
 * dispatcher.
 */
public interface SocialEventListener extends EventListener {
    void onSyncStarted();

    void onSyncFinished();

    void onRetry();

    void onChannelSelected(long channelId);

    void onListCleared();

    void onBadgeUpdated();

    void onRefreshRequested();

    void onDataLoaded();

    void onChannelCommentAdded(@NonNull ChannelComment channelComment);

    void onGroupCommentAdded(@NonNull SocialGroupComment socialGroupComment);

    void onItemsSwapped(long index1, long index2);

    void onChannelCommentChanged(@NonNull ChannelComment newChannelComment);

    void onChannelPostChanged(@NonNull ChannelPost channelPost);

    void onChangeEvent(NotificationData activityData);

    void onFavoritesChanged();

    void onChannelPostAdded(@NonNull ChannelPost channelPost);

    void onGroupCommentChanged(SocialGroupComment newSocialGroupComment);

    void onPageChanged(BasePage page);

    void onCleared();

    void onGroupSelected(long groupId);

    void onResumed();

    void onPaused();

    void onLoggedIn();

    void onLoggedOut();

    void onThreadSelected(long threadId);

    void onReloadRequested();

    void onStopped();

    void onRestarted();

    void onItemMoved(long fromId, long toId);

    void onSubCommentAdded(SocialGroupSubComment subComment);

    void onItemRemoved(long itemId);

    void onEmpty();

    void onNetworkChanged();

    void onErrorOccurred();

    void onNotificationsChanged();

    void onUnreadChanged();

    /**
     * Return true to claim the event; SocialListenerDispatcher then stops offering it to later
     * listeners and returns true itself.
     */
    boolean onEventHandled(NotificationData activityData);

    void onThreadAdded(SocialGroupThread thread);

    void onUpdateFinished();

    void onItemDeleted(long itemId);

    void onThreadChanged(@NonNull SocialGroupThread newThread);

    void onClosed();

    void onItemUpdated(long itemId);
}
