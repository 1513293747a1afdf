/*
 * Keeps track of the signed-in user and the session state for the service. The user is stored as
 * JSON, and the API's credentials cache in the SessionStatus preferences. init restores both at
 * start and stop clears the user. setCurrentUser keeps the user, the stored preference, the
 * selected persona and the reminder user id in step. Events go out through one CompositeListener.
 * Error reports are relayed as onItemChanged, onLoadStarted, onReset or onRefresh, a state change
 * as onClear, and a user change as onLoadFinished. onEnabledChanged fires when the observer list
 * becomes empty or non-empty.
 */
package com.jalladex.controller.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listener2.CompositeListener;
import app.listener2.Listener;
import app.reminder.ReminderManager;
import app.ui.dialog.UiHelper;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import ui.attrs.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSessionManager extends ServiceComponent {

    private final CompositeListener changeNotifier = new CompositeListener ();

    /**
     * Observers are opaque objects; only whether the list is empty matters, and it decides the
     * onEnabledChanged events.
     */
    private final List<Object> observers = new ArrayList<>();

    public UserSessionManager(@NonNull REService service) {
        super(service);
    }

    @Nullable
    private User currentUser;

    /**
     * Returns null when the preference is missing, empty, unparseable, or belongs to a Facebook
     * user.
     */
    public static User loadCurrentUser(@NonNull Context context) {
        final String currentUserString = UiHelper.getStringPref(context, "SessionStatus", "model_current_user", null);
        if (currentUserString == null || "".equals(currentUserString))
            return null;

        try {
            final User user = new User(currentUserString);
            if (user.is_facebook) {
                return null; // users stored from a facebook session are not restored
            }
            return user;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a null user to 0 so callers always get a primitive id.
     */
    public static long userIdOf(@Nullable User user) {
        return user ==  null ? 0 : user.id;
    }

    /**
     * Only the first observer triggers onEnabledChanged(true). The same object added twice is
     * counted twice, because this is a list.
     */
    public void addObserver(Object observer) {
        synchronized (observers) {
            boolean observersWasEmpty = observers.isEmpty();
            observers.add(observer);
            if (observersWasEmpty)
                changeNotifier.onEnabledChanged(true);
        }
    }

    public boolean hasObservers() {
        synchronized (observers) {
            return !observers.isEmpty();
        }
    }

    /**
     * The early return keeps an already empty list from firing false again. Removing an object
     * that is not present leaves the list non-empty, so no event fires.
     */
    public void removeObserver(Object observer) {
        synchronized (observers) {
            if (observers.isEmpty())
                return;

            observers.remove(observer);
            if (observers.isEmpty())
                changeNotifier.onEnabledChanged(false);
        }

    }

    public void addListener(Listener listener) {
        changeNotifier.add(listener);
    }

    public void removeListener(Listener listener) {
        changeNotifier.remove(listener);
    }

    public void onConnectionError(int what, Object data) {
        changeNotifier.onItemChanged(what, data);
    }

    public void onNetworkError() {
        changeNotifier.onLoadStarted();
    }

    public byte getSessionState() {
        return sessionState;
    }

    // session cached fields
    private byte sessionState = SessionState.EXPIRED;


    @Nullable
    public Session getSession() {
        return this.service.apiBridge.getCurrentSession();
    }

    /**
     * Only two states are defined; the value 1 is not used by any shown constant.
     */
    public static final class SessionState {
        public static final byte EXPIRED = 0, LOGGED_IN = 2;
    }

    /**
     * Both known states save the credentials cache to preferences first; any other byte is stored
     * without saving. The post-dispatch action runs before onClear, so listeners see its effects.
     */
    public void setSessionState(final byte newState, @Nullable Runnable postDispatchAction) {
        if (newState == SessionState.LOGGED_IN || newState == SessionState.EXPIRED) {
            final String userCacheString = service.apiBridge.getCurrentUserCredentialsCacheToString();
            UiHelper.putStringPref(service, "SessionStatus", "userCredentials", userCacheString);
        }
        sessionState = newState;
        if (postDispatchAction != null)
            postDispatchAction.run();
        changeNotifier.onClear();
    }


    public void onUserRestricted() {
        changeNotifier.onReset();
    }

    public void onUserVerifyError() {
        changeNotifier.onRefresh();
    }

    /**
     * Returns with no event when the new user is the same reference or equals the current one, so
     * two null users or a re-sent equal user are ignored.
     */
    public void setCurrentUser(@Nullable final User user) {
        final User previousUserObj = currentUser;

        if (previousUserObj == user)
            return;

        if (previousUserObj != null && previousUserObj.equals(user))
            return;

        boolean onLogin = false;

        // Only the first check can pass with both users null, so onLogin means going from no user
        // to a user.
        if (currentUser == null)
            onLogin = true;

        currentUser = user;

        // save in pref
        try {
            UiHelper.putStringPref(service, "SessionStatus", "model_current_user", user == null ? "" : user.toJSONString());
        }
        catch (Throwable e) {e.printStackTrace();}

        if (onLogin) {   // no user was set before
            // On a first login with a review-account prefix, the cached school and personas are
            // dropped.
            if (service.getApiManager().isReviewAccountPrefix()) {
                // clear the cached data
                service.getDataStore().getSchoolState().setSchoolAndPersonas(null, new ArrayList<>());
            }
        }

        if (user != null) {
            // update personas id (select current if exists)
            final SchoolPersona selectedPersona = service.getIntegrationManager().getSelectedPersona();

            // After the user changes, or when no persona is selected, the persona comes from the
            // cache by the user's school_persona_id, which may be null if it is not cached. On a
            // login with a persona already chosen, that persona's id is sent to the server
            // instead.
            if (!onLogin || selectedPersona == null) {
                // otherwise we resolve the user's persona from the cached data
                SchoolPersona persona = service.getDataStore().getSchoolState().getPersonaById(user.school_persona_id);

                service.integrationManager.setSelectedPersona(persona);
            }
            else {
                // that means that the user logged in and there was a persona selected previously
                // => we prioritize the already selected persona to the one server-side configured
                service.getApiBridge().putUserSchoolPersonaId(selectedPersona.id, new PutRequestCallBack<User>() {
                    @Override
                    protected void requestResult(@Nullable User userResult) {

                        if (userResult == null) // request failed
                            return;

                        // The returned user replaces the current one. A user now exists, so this
                        // nested call resolves the persona from the cache and does not send
                        // another request.
                        setCurrentUser(userResult);
                    }
                });
            }

            ReminderManager.getInstance(service).setUserId(user.id);

        }

        // Fires for every real change, including a change to null.
        changeNotifier.onLoadFinished();
    }

    @Override
    protected void init() {

        currentUser = loadCurrentUser(service);

        // Reads the credentials string that setSessionState saves.
        String cachedData = UiHelper.getStringPref(service,"SessionStatus","userCredentials",null);

        if (cachedData == null)
            // fallback preference file
            cachedData = UiHelper.getStringPref(service,"OHLALACachedData","currentUserCachedData",null);

        // restore user credentials
        if (service.apiBridge.setCurrentUserCredentialsCache(cachedData, AppInfo.getVersionCode(service)))
            sessionState = UserSessionManager.SessionState.LOGGED_IN;

    }

    @Override
    protected void stop() {
        // Storing null writes an empty preference, so the next loadCurrentUser returns null; it
        // fires onLoadFinished only if a user was set.
        setCurrentUser(null);
    }

    /**
     * Returns the school id only when there are no stored login credentials and the session is not
     * LOGGED_IN; otherwise it returns null even if a school is known.
     */
    public Long getSchoolIdForLogin() {
        final Long selectedSchoolId = this.getSchoolId();

        boolean schoolIdUsed = false;

        if (!service.apiBridge.hasLoginCredentials() && this.getSessionState() != SessionState.LOGGED_IN) { // if no autologin

            if (selectedSchoolId != null)
                schoolIdUsed = true;
        }

        return schoolIdUsed ? selectedSchoolId : null;
    }

    /**
     * Falls back to the client id configured in AppInfo when no client is cached.
     */
    @Nullable
    public Long getClientId() {
        final Client client = service.dataStore.getSchoolState().getClient();

        if (client == null)
            return AppInfo.getClientId(service);

        return client.id;
    }

    /**
     * The current user's school wins over the cached school, so the cache is consulted only when
     * no user is set.
     */
    @Nullable
    public Long getSchoolId() {
        final User user = getCurrentUser();

        if (user != null)
            return user.school_id;

        final School school = service.dataStore.getSchoolState().getSchool();

        return school == null ? null : school.id;
    }

    @Nullable
    public User getCurrentUser() {
        return currentUser;
    }

    public long getCurrentUserId() {
        return UserSessionManager.userIdOf(currentUser);
    }
}
