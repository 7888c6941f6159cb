package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melvodor.libnakamap.activity.sdk.WebViewActivity;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SDK's paths. open broadcasts the path and its extras (a Bundle with key "path") through
 * NakamapBroadcastManager; the PathReceiver of an open screen starts the path's screen with the
 * extras.
 */
public final class Router {
    public static final String ACTION_OPEN_PATH = Router.class.getName() + ".OPEN_PATH";

    /** The SDK's screen of each path. */
    static final Map<String, Class<? extends Activity>> SCREENS = new HashMap<String, Class<? extends Activity>>();
    static {
        SCREENS.put("/settings/webview", WebViewActivity.class);
    }

    private Router() {
    }

    public static final void open(final Bundle args) {
        NakamapBroadcastManager.getInstance(Nakamap.sharedClient().getContext()).sendBroadcastSync(new Intent(ACTION_OPEN_PATH).putExtras(args));
    }

    /** Starts the screen of the path in args from activity. */
    static final void start(final Activity activity, final Bundle args) {
        final Class<? extends Activity> screen = SCREENS.get(args.getString("path"));
        if (screen == null) {
            Log.w("Router", "no screen for path " + args.getString("path"));
            return;
        }
        activity.startActivity(new Intent(activity, screen).putExtras(args));
    }
}
