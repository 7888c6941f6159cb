package com.melvodor.nakamap.sdk;

/** Two values; both may be changed in place. */
public final class Pair<A, B> {
    /**
     * Unlike GroupUserPair, these fields are not final and may be reassigned.
     */
    public A first;
    public B second;

    public Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }
}
