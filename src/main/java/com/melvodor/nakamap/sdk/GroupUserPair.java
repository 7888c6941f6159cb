package com.melvodor.nakamap.sdk;

/** Two values that belong together: a group and its user, or a category entry's type and value. */
public final class GroupUserPair<A, B> {
    /**
     * Both fields are final, so a pair cannot change after it is built.
     */
    public final A first;
    public final B second;

    public GroupUserPair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }
}
