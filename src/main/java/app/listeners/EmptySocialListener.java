/*
 * Provides a SocialEventListener whose methods all do nothing, so a listener can extend it and
 * override only the events it needs; HomeDataController does this with five of them. Every void
 * method has an empty body and onEventHandled returns false. An instance used unchanged receives
 * each event from SocialListenerDispatcher and ignores it.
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

/**
 * The class is concrete rather than abstract, so it can also be created directly as a listener
 * that ignores every event.
 */
public class EmptySocialListener implements SocialEventListener {

    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onChannelSelected(long channelId) {

    }

    @Override
    public void onListCleared() {

    }

    @Override
    public void onBadgeUpdated() {

    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onChannelCommentAdded(@NonNull ChannelComment comment) {

    }

    @Override
    public void onGroupCommentAdded(@NonNull SocialGroupComment comment) {

    }

    @Override
    public void onItemsSwapped(long index1, long index2) {

    }

    @Override
    public void onChannelCommentChanged(@NonNull ChannelComment comment) {

    }

    @Override
    public void onChannelPostChanged(@NonNull ChannelPost post) {

    }

    /**
     * Receives the raw NotificationData; subclasses branch on its type field, as the
     * HomeDataController override does.
     */
    @Override
    public void onChangeEvent(NotificationData activityData) {

    }

    @Override
    public void onFavoritesChanged() {

    }

    @Override
    public void onChannelPostAdded(@NonNull ChannelPost post) {

    }

    @Override
    public void onGroupCommentChanged(SocialGroupComment comment) {

    }

    @Override
    public void onPageChanged(BasePage page) {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onGroupSelected(long groupId) {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onLoggedIn() {

    }

    @Override
    public void onLoggedOut() {

    }

    @Override
    public void onThreadSelected(long threadId) {

    }

    @Override
    public void onReloadRequested() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onRestarted() {

    }

    @Override
    public void onItemMoved(long fromId, long toId) {

    }

    @Override
    public void onSubCommentAdded(SocialGroupSubComment subComment) {

    }

    @Override
    public void onItemRemoved(long itemId) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onErrorOccurred() {

    }

    @Override
    public void onNotificationsChanged() {

    }

    @Override
    public void onUnreadChanged() {

    }

    @Override
    public boolean onEventHandled(NotificationData activityData) {
        // False means not handled, so SocialListenerDispatcher passes the event on to the next
        // listener; an override that returns true stops that loop.
        return false;
    }

    @Override
    public void onThreadAdded(SocialGroupThread thread) {

    }

    @Override
    public void onUpdateFinished() {

    }

    @Override
    public void onItemDeleted(long itemId) {

    }

    @Override
    public void onThreadChanged(@NonNull SocialGroupThread thread) {

    }

    @Override
    public void onClosed() {

    }

    /**
     * Any method added to SocialEventListener needs a matching empty override in this concrete
     * class, or the class no longer compiles.
     */
    @Override
    public void onItemUpdated(long itemId) {

    }
}
