/*
 * Broadcasts social events to many listeners through one SocialEventListener reference. The class
 * is both a SynchronizedUniqueList of listeners, which callers add to and remove from, and an
 * implementation of the interface. Code holding it calls the same methods it would call on a
 * single listener. Each method loops over getItems() and makes the same call with the same
 * arguments on every listener in turn. Only onEventHandled returns early, at the first listener
 * that reports true.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

import app.notification.NotificationData;
import app.util.SynchronizedUniqueList;
import com.jalladex.view.page.BasePage;

/**
 * Registering and removing listeners comes from the inherited SynchronizedUniqueList methods;
 * every method declared here only forwards an event.
 */
public class SocialListenerDispatcher extends SynchronizedUniqueList<SocialEventListener> implements SocialEventListener {

    @Override
    public void onSyncStarted() {
        // Listeners run synchronously on the caller's thread, one after another in getItems()
        // order. An exception thrown by one leaves the loop, so the listeners after it miss that
        // event.
        for (SocialEventListener listener : getItems()) {
            listener.onSyncStarted();
        }
    }

    @Override
    public void onSyncFinished() {
        for (SocialEventListener listener : getItems()) {
            listener.onSyncFinished();
        }
    }

    @Override
    public void onRetry() {
        for (SocialEventListener listener : getItems()) {
            listener.onRetry();
        }
    }

    @Override
    public void onChannelSelected(long channelId) {
        // Arguments are passed through unchanged to every listener; the dispatcher keeps no copy
        // of them or of the event.
        for (SocialEventListener listener : getItems()) {
            listener.onChannelSelected(channelId);
        }
    }

    @Override
    public void onListCleared() {
        for (SocialEventListener listener : getItems()) {
            listener.onListCleared();
        }
    }

    @Override
    public void onBadgeUpdated() {
        for (SocialEventListener listener : getItems()) {
            listener.onBadgeUpdated();
        }
    }

    @Override
    public void onRefreshRequested() {
        for (SocialEventListener listener : getItems()) {
            listener.onRefreshRequested();
        }
    }

    @Override
    public void onDataLoaded() {
        for (SocialEventListener listener : getItems()) {
            listener.onDataLoaded();
        }
    }

    @Override
    public void onChannelCommentAdded(@NonNull ChannelComment channelComment) {
        for (SocialEventListener listener : getItems()) {
            listener.onChannelCommentAdded(channelComment);
        }
    }

    @Override
    public void onGroupCommentAdded(@NonNull SocialGroupComment socialGroupComment) {
        for (SocialEventListener listener : getItems()) {
            listener.onGroupCommentAdded(socialGroupComment);
        }
    }

    @Override
    public void onItemsSwapped(long index1, long index2) {
        for (SocialEventListener listener : getItems()) {
            listener.onItemsSwapped(index1, index2);
        }
    }

    @Override
    public void onChannelCommentChanged(@NonNull ChannelComment newChannelComment) {
        for (SocialEventListener listener : getItems()) {
            listener.onChannelCommentChanged(newChannelComment);
        }
    }

    @Override
    public void onChannelPostChanged(@NonNull ChannelPost channelPost) {
        for (SocialEventListener listener : getItems()) {
            listener.onChannelPostChanged(channelPost);
        }
    }

    @Override
    public void onChangeEvent(NotificationData activityData) {
        for (SocialEventListener listener : getItems()) {
            // Every listener gets the same NotificationData instance, so a change one listener
            // makes to its fields is seen by the listeners after it.
            listener.onChangeEvent(activityData);
        }
    }

    @Override
    public void onFavoritesChanged() {
        for (SocialEventListener listener : getItems()) {
            listener.onFavoritesChanged();
        }
    }

    @Override
    public void onChannelPostAdded(@NonNull ChannelPost channelPost) {
        for (SocialEventListener listener : getItems()) {
            listener.onChannelPostAdded(channelPost);
        }
    }

    @Override
    public void onGroupCommentChanged(SocialGroupComment newSocialGroupComment) {
        for (SocialEventListener listener : getItems()) {
            listener.onGroupCommentChanged(newSocialGroupComment);
        }
    }

    @Override
    public void onPageChanged(BasePage page) {
        for (SocialEventListener listener : getItems()) {
            listener.onPageChanged(page);
        }
    }

    @Override
    public void onCleared() {
        for (SocialEventListener listener : getItems()) {
            listener.onCleared();
        }
    }

    @Override
    public void onGroupSelected(long groupId) {
        for (SocialEventListener listener : getItems()) {
            listener.onGroupSelected(groupId);
        }
    }

    @Override
    public void onResumed() {
        for (SocialEventListener listener : getItems()) {
            // With an empty list this and every other void forward simply does nothing.
            listener.onResumed();
        }
    }

    @Override
    public void onPaused() {
        for (SocialEventListener listener : getItems()) {
            listener.onPaused();
        }
    }

    @Override
    public void onLoggedIn() {
        for (SocialEventListener listener : getItems()) {
            listener.onLoggedIn();
        }
    }

    @Override
    public void onLoggedOut() {
        for (SocialEventListener listener : getItems()) {
            listener.onLoggedOut();
        }
    }

    @Override
    public void onThreadSelected(long threadId) {
        for (SocialEventListener listener : getItems()) {
            listener.onThreadSelected(threadId);
        }
    }

    @Override
    public void onReloadRequested() {
        for (SocialEventListener listener : getItems()) {
            // A listener that starts work inside this call does so before the next listener is
            // called.
            listener.onReloadRequested();
        }
    }

    @Override
    public void onStopped() {
        for (SocialEventListener listener : getItems()) {
            listener.onStopped();
        }
    }

    @Override
    public void onRestarted() {
        for (SocialEventListener listener : getItems()) {
            listener.onRestarted();
        }
    }

    @Override
    public void onItemMoved(long fromId, long toId) {
        for (SocialEventListener listener : getItems()) {
            listener.onItemMoved(fromId, toId);
        }
    }

    @Override
    public void onSubCommentAdded(SocialGroupSubComment subComment) {
        for (SocialEventListener listener : getItems()) {
            listener.onSubCommentAdded(subComment);
        }
    }

    @Override
    public void onItemRemoved(long itemId) {
        for (SocialEventListener listener : getItems()) {
            listener.onItemRemoved(itemId);
        }
    }

    @Override
    public void onEmpty() {
        for (SocialEventListener listener : getItems()) {
            listener.onEmpty();
        }
    }

    @Override
    public void onNetworkChanged() {
        for (SocialEventListener listener : getItems()) {
            listener.onNetworkChanged();
        }
    }

    @Override
    public void onErrorOccurred() {
        for (SocialEventListener listener : getItems()) {
            listener.onErrorOccurred();
        }
    }

    @Override
    public void onNotificationsChanged() {
        for (SocialEventListener listener : getItems()) {
            listener.onNotificationsChanged();
        }
    }

    @Override
    public void onUnreadChanged() {
        for (SocialEventListener listener : getItems()) {
            listener.onUnreadChanged();
        }
    }

    @Override
    public boolean onEventHandled(NotificationData activityData) {
        // Starts as false, so an empty list reports the event as unhandled.
        boolean internallyHandled = false;
        for (SocialEventListener listener : getItems()) {
            // The result is overwritten on each pass, and the loop ends at the first true. Example
            // with three listeners returning false, true, false: the first gives false, the second
            // gives true and breaks, the third is never asked, and true is returned.
            internallyHandled = listener.onEventHandled(activityData);
            if (internallyHandled)
                break;
        }

        // True only if some listener claimed the event; otherwise this is the false from the last
        // listener.
        return internallyHandled;
    }

    @Override
    public void onThreadAdded(SocialGroupThread thread) {
        // The remaining methods forward to every listener with no early exit, whatever the
        // listeners do.
        for (SocialEventListener listener : getItems()) {
            listener.onThreadAdded(thread);
        }
    }

    @Override
    public void onUpdateFinished() {
        for (SocialEventListener listener : getItems()) {
            listener.onUpdateFinished();
        }
    }

    @Override
    public void onItemDeleted(long itemId) {
        for (SocialEventListener listener : getItems()) {
            listener.onItemDeleted(itemId);
        }
    }

    @Override
    public void onThreadChanged(@NonNull SocialGroupThread newThread) {
        for (SocialEventListener listener : getItems()) {
            listener.onThreadChanged(newThread);
        }
    }

    @Override
    public void onClosed() {
        for (SocialEventListener listener : getItems()) {
            listener.onClosed();
        }
    }

    @Override
    public void onItemUpdated(long itemId) {
        // As in every void forward, no result is gathered, so no listener can stop this event from
        // reaching the rest.
        for (SocialEventListener listener : getItems()) {
            listener.onItemUpdated(itemId);
        }
    }
}
