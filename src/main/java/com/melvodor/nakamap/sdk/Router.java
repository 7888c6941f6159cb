package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.melvodor.libnakamap.activity.community.CommunityActivity;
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
    /**
     * PathReceiver registers for exactly this action.
     */
    public static final String ACTION_OPEN_PATH = Router.class.getName() + ".OPEN_PATH";
    /** A screen's path (extra "path") that closes. */
    public static final String ACTION_CLOSE_PATH = Router.class.getName() + ".CLOSE_PATH";
    /** The path (extra "path") of the screen that is now in front. */
    public static final String ACTION_CURRENT_PATH = Router.class.getName() + ".CURRENT_PATH";

    /** The SDK's screen of each path. */
    static final Map<String, Class<? extends Activity>> SCREENS = new HashMap<String, Class<? extends Activity>>();
    static {
        // Paths found in neither CHAT_APP nor this map are logged and dropped.
        SCREENS.put("/settings/webview", WebViewActivity.class);
        SCREENS.put("/community", CommunityActivity.class);
    }

    /** The paths that the chat app shows: the start of the URI that it views, to which the path's gid is added. */
    static final Map<String, String> CHAT_APP = new HashMap<String, String>();
    static {
        CHAT_APP.put("/chat", "nakamap://group/");
        CHAT_APP.put("/community/search", "nakamap://community/search/");
    }

    private Router() {
    }

    public static final void open(final Bundle args) {
        // Needs Nakamap.setup; when no PathReceiver is registered, the path is not opened.
        NakamapBroadcastManager.getInstance(Nakamap.sharedClient().getContext()).sendBroadcastSync(new Intent(ACTION_OPEN_PATH).putExtras(args));
    }

    /** Opens the path with no extras. */
    public static final void startPath(final String path) {
        final Bundle args = new Bundle();
        args.putString("path", path);
        open(args);
    }

    /** Starts the screen of the path in args from activity, or the chat app with args as extras. */
    static final void start(final Activity activity, final Bundle args) {
        // The chat app's paths are checked first, so a path listed in both maps goes to the chat
        // app.
        final String chatApp = CHAT_APP.get(args.getString("path"));
        if (chatApp != null) {
            try {
                // The gid is encoded so that a slash stays inside one segment; all args, including
                // path, also go to the chat app as extras.
                activity.startActivity(Nakamap.chatAppIntent(Uri.parse(chatApp + Uri.encode(args.getString("gid")))).putExtras(args));
            } catch (final ActivityNotFoundException e) {
                // Without the chat app the path is dropped, and no caller is told.
                Log.w("Router", "no chat app", e);
            }
            return;
        }
        final Class<? extends Activity> screen = SCREENS.get(args.getString("path"));
        if (screen == null) {
            Log.w("Router", "no screen for path " + args.getString("path"));
            return;
        }
        // An explicit intent to the SDK's own screen, carrying all args as extras.
        activity.startActivity(new Intent(activity, screen).putExtras(args));
    }
}
