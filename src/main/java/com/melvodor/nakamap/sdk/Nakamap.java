package com.melvodor.nakamap.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.RequestBuilder.ErrorHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * The game's entry to the chat. The group chat itself runs in the chat app (package
 * com.melvodor.nakamap); this client makes sure an account exists on the chat service and hands
 * the group to that app. Network work runs on one background thread; callbacks run on the main
 * thread. Result codes: 0 success, the service's HTTP status on its error, -1 on any other failure.
 */
public final class Nakamap {
    private static final String TAG = "Nakamap";
    static final String CHAT_APP_PACKAGE = "com.melvodor.nakamap";
    /**
     * One thread runs the calls in the order they were asked, so a second call sees the token the
     * first one set and does not sign up again.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Null until setup runs, and each later setup replaces it.
     */
    private static Nakamap client;

    private final Context context;
    private final String clientId;
    /**
     * Posts callbacks and the start of the chat app to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it may be set from any thread and is read on the executor thread in signUp.
     */
    private volatile String newAccountBaseName;

    private Nakamap(final Context context, final String clientId, final String baseName) {
        this.context = context;
        this.clientId = clientId;
        this.newAccountBaseName = baseName;
    }

    /** The token of an account signed up before is kept (ApiConfig's auth) across setups. */
    public static final void setup(final Context context, final String clientId, final String baseName) {
        // Keeps the application context rather than the caller's, so the client does not hold a
        // screen.
        client = new Nakamap(context.getApplicationContext(), clientId, baseName);
    }

    public static final Nakamap sharedClient() {
        return client;
    }

    /** The application's context, given to setup. */
    public final Context getContext() {
        return context;
    }

    /** The name the account gets when it is signed up. */
    public final void setNewAccountBaseName(final String name) {
        newAccountBaseName = name;
    }

    /** Renames the current account on the service, signing up first when there is none. */
    public static final void updateUserName(final String name, final NakamapApiCallback callback) {
        // Read once here, so the task uses the client of the moment of the call even if setup runs
        // again before the task starts.
        final Nakamap self = client;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int result;
                JSONObject response = null;
                try {
                    // The token read below exists only after this step, which throws when sign-up
                    // fails.
                    self.ensureAccount();
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("token", ApiConfig.getAuth().getToken());
                    params.put("name", name);
                    response = self.rename(params);
                    result = 0;
                } catch (final NakamapApi.ApiException e) {
                    Log.w(TAG, "updateUserName: " + e.getErrorCode() + " " + e.getErrorMessage(), e.getCause());
                    // Status 0 means no HTTP status came back, such as a transport or parse
                    // failure, and it is reported as -1.
                    result = e.getErrorCode() != 0 ? e.getErrorCode() : -1;
                }
                // Runs on both success and failure; on failure the response is null.
                self.report(callback, result, response);
            }
        });
    }

    /**
     * Signs up when there is no account yet, then starts the chat app on the group with an
     * ACTION_VIEW intent of nakamap://group/&lt;groupId&gt;, the account's token as extra "token".
     */
    public static final void openChatWithGroupID(final String groupId, final NakamapApiCallback callback) {
        final Nakamap self = client;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This must finish before the intent is built, because chatAppIntent reads the
                    // token.
                    self.ensureAccount();
                } catch (final NakamapApi.ApiException e) {
                    Log.w(TAG, "openChatWithGroupID: " + e.getErrorCode() + " " + e.getErrorMessage(), e.getCause());
                    self.report(callback, e.getErrorCode() != 0 ? e.getErrorCode() : -1, null);
                    return;
                }
                // The chat app is started from the main thread, so the callback below is called
                // directly rather than through report.
                self.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Intent intent = chatAppIntent(new Uri.Builder().scheme("nakamap").authority("group").appendPath(groupId).build());
                        int result = 0;
                        try {
                            self.context.startActivity(intent);
                        } catch (final ActivityNotFoundException e) {
                            Log.w(TAG, "no chat app", e);
                            // The result is -1 when no activity of the chat app handles the URI.
                            result = -1;
                        }
                        if (callback != null)
                            callback.onResult(result, null);
                    }
                });
            }
        });
    }

    /** The chat app's ACTION_VIEW of uri, with the account's token as extra "token". */
    static final Intent chatAppIntent(final Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Only the chat app may take this intent, so the token extra goes to no other app.
        intent.setPackage(CHAT_APP_PACKAGE);
        intent.putExtra("token", ApiConfig.getAuth().getToken());
        // Needed because the context may be the application context, which has no task to start
        // into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Signs up only when ApiConfig's auth has no token; setCurrentUser then stores the new token
     * there.
     */
    private void ensureAccount() throws NakamapApi.ApiException {
        if (ApiConfig.getAuth().getToken() != null)
            return;
        SessionManager.setCurrentUser(signUp());
    }

    /** Signs a new account of the app up with the chat service and keeps the time (SIGNUP/LAST_SIGNUP); blocks on the network. */
    final UserValue signUp() throws NakamapApi.ApiException {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", clientId);
        params.put("name", newAccountBaseName);
        final UserValue user = NakamapApi.signUpFree(params).user;
        ChatTimestampStore.setValue("SIGNUP", "LAST_SIGNUP", System.currentTimeMillis());
        return user;
    }

    /** POST /1/me/profile with token and name; the answer is the renamed user. */
    private JSONObject rename(final Map<String, String> params) throws NakamapApi.ApiException {
        final JSONObject response;
        // Collects the status, the message or a parse error, because execute returns null in those
        // cases.
        final ErrorHolder holder = new ErrorHolder();
        try {
            final String url = RequestBuilder.buildUri(ApiConfig.getDefault(), "/1/me/profile").build().toString();
            // The params go into the form body, and null values are dropped.
            final HttpPost httpPost = (HttpPost) RequestBuilder.createRequest(ApiConfig.getDefault(), "POST", url, params);
            response = RequestBuilder.execute(ApiConfig.getDefault(), httpPost, holder, new ApiResponses.Parser<JSONObject>() {
                @Override
                public JSONObject parse(final JSONObject json) {
                    // The answer is passed on unchanged.
                    return json;
                }
            });
        } catch (final IOException e) {
            throw new NakamapApi.ApiException(e);
        }
        // A parse failure is checked first; its status was 2xx.
        if (holder.getException() != null)
            throw new NakamapApi.ApiException(holder.getException());
        // A non-2xx answer is turned into its status and the service's message.
        if (response == null)
            throw new NakamapApi.ApiException(holder.getStatusCode(), holder.getErrorMessage());
        return response;
    }

    private void report(final NakamapApiCallback callback, final int result, final JSONObject response) {
        // Without a callback the result is dropped.
        if (callback == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, response);
            }
        });
    }

    public interface NakamapApiCallback {
        void onResult(int result, JSONObject response);
    }
}
