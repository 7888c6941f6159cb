package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Finds the app's resources by type and name, as the SDK's screens name them; 0 when there is none.
 * Nakamap.setup must have run.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static final int getResourceId(final String type, final String name) {
        final Context context = Nakamap.sharedClient().getContext();
        // Looks in the package of the context given to setup, and returns 0 for an unknown name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
