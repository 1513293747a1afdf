package com.jalladex.studentlifemobileapi;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.User;

/**
 * Receives the connection state of a bridge: 0 disconnected, 1 connecting, 2 connected with a
 * user. userChanged tells that the session now belongs to another user (or to none after logout),
 * so what was kept for the former user must be dropped.
 */
public abstract class SLMAPICallBack {

    @Nullable
    private User lastUser = null;

    /** A cached user was restored, so a logout drops a user even before any state is reported. */
    private boolean restored = false;

    public abstract void connectionErrorOccurred(int errorCode, Object data);

    public abstract void connectionStateChanged(byte state, User user, boolean userChanged);

    public abstract void networkErrorOccurred();

    public abstract void userRestrictedErrorOccurred();

    public abstract void userVerifyErrorOccurred();

    /**
     * userChanged is true when the user differs from the last one reported.
     */
    final void setConnectionState(byte state, @Nullable User user) {
        final User previous = lastUser;
        // A change is only detected when both users are known. Moving to or from null counts as no
        // change here, and logout uses the three-argument form.
        setConnectionState(state, user, previous != null && user != null && previous.id != user.id);
    }

    final void setConnectionState(byte state, @Nullable User user, boolean userChanged) {
        // A logout changes the user only when there was one: a refused sign-in keeps the school
        // (and its client) a visitor chose.
        userChanged = userChanged && (lastUser != null || restored);
        if (userChanged) {
            // Once a change has been reported, the restored session is settled, so a later logout
            // needs a real lastUser to count.
            restored = false;
        }
        // A null user without a change, such as a refused sign-in, keeps lastUser, so the next
        // user is still compared against the former one.
        if (user != null || userChanged) {
            lastUser = user;
        }
        connectionStateChanged(state, user, userChanged);
    }

    /**
     * Hands the error on as the dialog the app shows for it: 1 bad credentials (401), 4 no
     * connection (0); other codes as they are.
     */
    final void connectionHttpErrorOccurred(int httpCode, @Nullable String body) {
        connectionErrorOccurred(httpCode == 401 ? 1 : httpCode == 0 ? 4 : httpCode, body);
    }

    /**
     * The bridge restored a cached session and user: nothing was reported yet for them.
     */
    final void setInitialConnectionState() {
        // lastUser is cleared so the first user reported is not compared with the cached one.
        // restored still lets a logout count as a change.
        lastUser = null;
        restored = true;
    }
}
