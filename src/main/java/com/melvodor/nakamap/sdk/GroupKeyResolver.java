package com.melvodor.nakamap.sdk;

import java.util.Locale;

/** The key under which a group's type is counted (the type in capitals); null for no type. */
public final class GroupKeyResolver {

    private GroupKeyResolver() {
    }

    public static final String resolve(final String groupType) {
        // Locale.US keeps the capitals the same whatever the phone's language.
        return groupType == null ? null : groupType.toUpperCase(Locale.US);
    }
}
