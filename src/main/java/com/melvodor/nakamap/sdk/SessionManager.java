package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.UserValue;

/**
 * The signed-up user that the screens act for. Its token is the one that ApiConfig's Auth sends
 * and checks: setting the user sets it.
 */
public final class SessionManager {
    /**
     * Volatile because it is set on the network thread and read by screens on the main thread.
     */
    private static volatile UserValue currentUser;

    private SessionManager() {
    }

    /** The current user, or null before the first sign-up. */
    public static final UserValue getCurrentUser() {
        return currentUser;
    }

    /** The user is kept among the accounts signed up on this phone (ChatTimestampStore). */
    public static final void setCurrentUser(final UserValue user) {
        currentUser = user;
        // user must not be null, since its token is read at once.
        ApiConfig.getAuth().setToken(user.getToken());
        ChatTimestampStore.saveAccount(user);
    }
}
