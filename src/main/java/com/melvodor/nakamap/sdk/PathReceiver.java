package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

/**
 * A screen's receiver of the paths that Router opens: the screen registers it when it is created
 * and unregisters it when it closes (unregister may run more than once).
 */
public class PathReceiver extends BroadcastReceiver {
    /**
     * Put on the broadcast intent once a receiver has started the path.
     */
    private static final String OPENED = "com.melvodor.nakamap.sdk.PathReceiver.OPENED";

    protected final Activity activity;
    /** The path of the receiver's screen, when it has one. */
    protected String path;

    public PathReceiver(final Activity activity) {
        this.activity = activity;
    }

    public void register() {
        NakamapBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(this, new IntentFilter(Router.ACTION_OPEN_PATH));
    }

    public void unregister() {
        NakamapBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(this);
    }

    /** Every open screen's receiver gets each path; the first one to get it starts its screen. */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Router.ACTION_OPEN_PATH.equals(intent.getAction()) && !intent.getBooleanExtra(OPENED, false)) {
            // The extras are taken before the mark is added, so OPENED is not passed to the
            // started screen.
            final Bundle args = intent.getExtras();
            // Marked before the screen starts, so receivers that get this intent afterwards skip
            // it.
            intent.putExtra(OPENED, true);
            // Started from this receiver's screen, not from the broadcast's context.
            Router.start(activity, args);
        }
    }
}
