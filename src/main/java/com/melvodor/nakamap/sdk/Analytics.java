/*
 * Stand-in: the SDK's analytics are an outside service; track sends and keeps nothing.
 */
package com.melvodor.nakamap.sdk;

/** Counts what the user does in the SDK's screens. */
public final class Analytics {

    private Analytics() {
    }

    /**
     * Takes no arguments and does nothing, so it can be called from any thread.
     */
    public static final void track() {
    }
}
