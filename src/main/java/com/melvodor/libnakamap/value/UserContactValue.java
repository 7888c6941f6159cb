/*
 * A plain holder pairing one contact's uid with their name, set once at construction and read
 * through the two getters.
 */
package com.melvodor.libnakamap.value;

/** A user in the signed-up user's contacts. */
public final class UserContactValue {
    private final String uid;
    private final String name;

    public UserContactValue(final String uid, final String name) {
        this.uid = uid;
        this.name = name;
    }

    public final String getUid() {
        return uid;
    }

    public final String getName() {
        return name;
    }
}
