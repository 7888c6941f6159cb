package com.melvodor.libnakamap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/** The SDK's broadcasts inside the app, sent and received through support-v4's LocalBroadcastManager. */
public final class NakamapBroadcastManager {
    private final LocalBroadcastManager manager;

    private NakamapBroadcastManager(final LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static final NakamapBroadcastManager getInstance(final Context context) {
        // A new wrapper every call, but LocalBroadcastManager keeps one instance per process, so
        // all wrappers share receivers.
        return new NakamapBroadcastManager(LocalBroadcastManager.getInstance(context));
    }

    public final void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        // Broadcasts through this manager stay inside the app's process.
        manager.registerReceiver(receiver, filter);
    }

    /** Does nothing for a receiver that is not registered. */
    public final void unregisterReceiver(final BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /** Delivers the intent to its receivers before it returns. */
    public final void sendBroadcastSync(final Intent intent) {
        // Receivers run on the calling thread, before this returns.
        manager.sendBroadcastSync(intent);
    }
}
