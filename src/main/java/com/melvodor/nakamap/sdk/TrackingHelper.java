/*
 * Stand-in: the SDK's tracking goes to the analytics, an outside service (see Analytics); flush
 * sends nothing.
 */
package com.melvodor.nakamap.sdk;

/** Sends what the screens tracked. */
public final class TrackingHelper {

    /**
     * Has only static members, so no instance is ever made.
     */
    private TrackingHelper() {
    }

    public static final void flush() {
    }
}
