package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * The state of the SDK's broadcasts to its screens (they go through NakamapBroadcastManager and
 * are delivered at once), one for the app.
 */
public final class BroadcastHelper {
    private static BroadcastHelper instance;

    private BroadcastHelper() {
    }

    /**
     * One instance for the app. synchronized so two first calls cannot make two. context is not
     * kept.
     */
    public static final synchronized BroadcastHelper getInstance(final Context context) {
        if (instance == null)
            instance = new BroadcastHelper();
        return instance;
    }

    /** The home is in front again. Broadcasts are delivered at once and none is held back, so there is nothing to reset. */
    public void reset() {
    }
}
