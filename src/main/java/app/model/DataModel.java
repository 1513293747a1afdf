/*
 * Serves as the shared model. It owns the school, social, rating and onboarding sub-states and one
 * SocialListenerDispatcher that relays events to registered SocialEventListeners. Almost every
 * public on… method forwards directly to one dispatcher method, so what listeners receive depends
 * on the dispatcher method called, not on the name of the model method. Sub-states reach the
 * dispatcher and the "Model" preference group through package-private members of this class. The
 * service must be assigned before the sub-states are built, because SchoolState's constructor
 * reads preferences through this object.
 */
package app.model;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.BasePage;

import app.listeners.SocialEventListener;
import app.listeners.SocialListenerDispatcher;
import app.notification.NotificationData;
import app.ui.dialog.UiHelper;

public class DataModel implements ModelApi {
    @NonNull
    public final AppRatingPromptState ratingState;
    @NonNull
    public final SchoolState schoolState;
    @NonNull
    public final UserDataStore socialState;
    private final REService service;
    /**
     * This field is package-private so sub-states can fire events through their model reference,
     * for example SchoolState calling onReloadRequested.
     */
    final SocialListenerDispatcher dataStore;
    @NonNull
    private final OnBoardingState onboardingState;

    public DataModel(REService service) {
        this.service = service;
        // The dispatcher is created before any sub-state, so events fired while a sub-state is
        // being built already have a target.
        SocialListenerDispatcher dispatcher = new SocialListenerDispatcher();
        this.dataStore = dispatcher;
        // Construction order matters only through shared preferences. SchoolState reads its cached
        // JSON here, and the rating state bumps its start counter.
        this.schoolState = new SchoolState(this.service, this);
        this.socialState = new UserDataStore(this.service, this);
        this.ratingState = new AppRatingPromptState(this.service, this);
        this.onboardingState = new OnBoardingState(this.service, this);
    }

    /**
     * First asks the dispatcher whether some listener handled the notification. Only if none did
     * is it broadcast as a change event. The return value reports whether it was handled, not
     * whether anything was added.
     */
    public boolean addIfAbsent(NotificationData notificationData) {
        boolean handled = this.dataStore.onEventHandled(notificationData);
        if (!handled) {
            this.dataStore.onChangeEvent(notificationData);
        }
        return handled;
    }

    public void clearChannelCache() {
        this.dataStore.onCleared();
    }

    public void onNotificationsChanged() {
        this.dataStore.onResumed();
    }

    public void clearChannelPosts() {
        this.dataStore.onSyncStarted();
    }

    public void notifyChanged() {
        this.dataStore.onListCleared();
    }

    /**
     * Only the school and social states are reset. Rating and onboarding preferences survive.
     */
    public void clearSocialGroupData() {
        this.schoolState.clearAll();
        this.socialState.clearAll();
    }

    public void onChannelPostDeleted(long id) {
        this.dataStore.onGroupSelected(id);
    }

    public void onThreadDeleted(long id) {
        this.dataStore.onItemRemoved(id);
    }

    public void onThreadLiked(long id) {
        this.dataStore.onItemUpdated(id);
    }

    public void onThreadCommentsRead(long id) {
        this.dataStore.onThreadSelected(id);
    }

    /**
     * Reads from the "Model" preference group, the same group that the package-private setters
     * below write to.
     */
    public int getModelInt(String key, int defaultValue) {
        return UiHelper.getIntPref(this.service, "Model", key, defaultValue);
    }

    @Override
    @NonNull
    public AppRatingPromptState getRatingState() {
        return this.ratingState;
    }

    @Override
    @NonNull
    public OnBoardingState getOnboardingState() {
        return this.onboardingState;
    }

    @Override
    @NonNull
    public SchoolState getSchoolState() {
        return this.schoolState;
    }

    @Override
    @NonNull
    public UserDataStore getSocialState() {
        return this.socialState;
    }

    /**
     * Registered listeners receive every event forwarded by the methods of this class and fired by
     * the sub-states.
     */
    @Override
    public void addListener(SocialEventListener listener) {
        this.dataStore.add(listener);
    }

    @Override
    public void removeListener(SocialEventListener listener) {
        this.dataStore.remove(listener);
    }

    public void notifyPageChanged(BasePage basePage) {
        this.dataStore.onPageChanged(basePage);
    }

    public void onChannelPostLiked(long id) {
        this.dataStore.onItemDeleted(id);
    }

    public void onChannelCommentUpdated(@NonNull ChannelComment channelComment) {
        this.dataStore.onChannelCommentChanged(channelComment);
    }

    public void onChannelPostCommentsRead(long id) {
        this.dataStore.onChannelSelected(id);
    }

    public void onChannelPostUpdated(@NonNull ChannelPost channelPost) {
        this.dataStore.onChannelPostChanged(channelPost);
    }

    public void onThreadCommentUpdated(SocialGroupComment socialGroupComment) {
        this.dataStore.onGroupCommentChanged(socialGroupComment);
    }

    public void onSubCommentPosted(SocialGroupSubComment socialGroupSubComment) {
        this.dataStore.onSubCommentAdded(socialGroupSubComment);
    }

    public void onThreadPosted(SocialGroupThread socialGroupThread) {
        this.dataStore.onThreadAdded(socialGroupThread);
    }

    public void onChannelCommentPosted(@NonNull ChannelComment channelComment) {
        this.dataStore.onChannelCommentAdded(channelComment);
    }

    public void onChannelPostPosted(@NonNull ChannelPost channelPost) {
        this.dataStore.onChannelPostAdded(channelPost);
    }

    public void onThreadCommentPosted(@NonNull SocialGroupComment socialGroupComment) {
        this.dataStore.onGroupCommentAdded(socialGroupComment);
    }

    public void onThreadUpdated(@NonNull SocialGroupThread socialGroupThread) {
        this.dataStore.onThreadChanged(socialGroupThread);
    }

    /**
     * These typed setters and getters are package-private. They exist for sub-states such as
     * SchoolState, which persist their JSON and flags under keys in the "Model" group.
     */
    void setModelBoolean(String key, boolean value) {
        UiHelper.putBooleanPref(this.service, "Model", key, value);
    }

    void setModelInt(String key, int value) {
        UiHelper.putIntPref(this.service, "Model", key, value);
    }

    void setModelString(String key, String value) {
        UiHelper.putStringPref(this.service, "Model", key, value);
    }

    boolean getModelBoolean(String key, boolean defaultValue) {
        return UiHelper.getBooleanPref(this.service, "Model", key, defaultValue);
    }

    String getModelString(String key, String defaultValue) {
        return UiHelper.getStringPref(this.service, "Model", key, defaultValue);
    }

    /**
     * Both ids are passed unchanged to the dispatcher.
     */
    public void onChannelCommentDeleted(long id, long value) {
        this.dataStore.onItemsSwapped(id, value);
    }

    public void onThreadCommentDeleted(long id, long value) {
        this.dataStore.onItemMoved(id, value);
    }
}
