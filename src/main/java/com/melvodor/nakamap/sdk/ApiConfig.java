package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvodor.nakamap.sdk.RequestBuilder.ErrorHolder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Where the chat service is and how long a request may take. The session's token lives in the
 * Auth, where SessionManager puts the signed-up user's. The screens' calls run on the executor and
 * answer through a Callback.
 */
public final class ApiConfig {
    /**
     * 30 * 1000 ms, so a request may take 30 seconds.
     */
    private static final ApiConfig DEFAULT = new ApiConfig("https://api.chat-service.example/", 30 * 1000);
    private static final Auth AUTH = new Auth();
    /**
     * A cached pool starts threads as needed and reuses idle ones, so calls do not queue behind
     * each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String baseUrl;
    private final int timeoutMillis;

    private ApiConfig(final String baseUrl, final int timeoutMillis) {
        this.baseUrl = baseUrl;
        this.timeoutMillis = timeoutMillis;
    }

    public static final ApiConfig getDefault() {
        return DEFAULT;
    }

    public static final Auth getAuth() {
        return AUTH;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final int getTimeoutMillis() {
        return timeoutMillis;
    }

    public static final class Auth {
        /**
         * volatile because the token is set on one thread and read on the executor's threads;
         * every read sees the latest write.
         */
        private volatile String token;

        private Auth() {
        }

        public final String getToken() {
            return token;
        }

        public final void setToken(final String token) {
            this.token = token;
        }

        /**
         * Calls that need an account fail here, before any request, while no account has signed
         * up. The code is the one the service gives a request without a valid token.
         */
        public final void checkToken() throws NakamapApi.ApiException {
            // Only a null token fails this check.
            if (token == null)
                throw new NakamapApi.ApiException(401, "no token: sign up first");
        }
    }

    /** The screens' background threads. */
    public static final ExecutorService executor() {
        return EXECUTOR;
    }

    /** GET /1/me/settings with token: the account's three switches, as ApiModels.Settings. */
    public static final void getSettings(final Map<String, String> params, final Callback callback) {
        call("GET", "/1/me/settings", params, ApiModels.SETTINGS_PARSER, callback);
    }

    /** POST /1/me/settings/searchable with token and on ("1" or "0"). */
    public static final void updateSearchable(final Map<String, String> params, final Callback callback) {
        call("POST", "/1/me/settings/searchable", params, ApiModels.SETTINGS_PARSER, callback);
    }

    /** POST /1/me/settings/friends_info with token and on. */
    public static final void updateFriendsInfo(final Map<String, String> params, final Callback callback) {
        call("POST", "/1/me/settings/friends_info", params, ApiModels.SETTINGS_PARSER, callback);
    }

    /** POST /1/me/settings/news_info with token and on. */
    public static final void updateNewsInfo(final Map<String, String> params, final Callback callback) {
        call("POST", "/1/me/settings/news_info", params, ApiModels.SETTINGS_PARSER, callback);
    }

    /** GET /1/me/blocking with token: the users the account blocks, as ApiModels.UserList. */
    public static final void getBlockedUsers(final Map<String, String> params, final Callback callback) {
        call("GET", "/1/me/blocking", params, ApiModels.USER_LIST_PARSER, callback);
    }

    /** POST /1/me/blocking/remove with token and users (uids separated by commas); the answer is the users still blocked. */
    public static final void unblockUsers(final Map<String, String> params, final Callback callback) {
        call("POST", "/1/me/blocking/remove", params, ApiModels.USER_LIST_PARSER, callback);
    }

    /** GET /1/me/contacts with token: the account's contacts, as ApiModels.GetMeContactsResult. */
    public static final void getMeContacts(final Map<String, String> params, final Callback callback) {
        call("GET", "/1/me/contacts", params, ApiModels.CONTACTS_PARSER, callback);
    }

    /** POST /1/me/contacts/remove with token and user (uids separated by commas). */
    public static final void postMeContactsRemove(final Map<String, String> params, final Callback callback) {
        call("POST", "/1/me/contacts/remove", params, ApiModels.CONTACTS_REMOVE_PARSER, callback);
    }

    /** GET /1/public_category with token, category (the root when absent) and cursor (the page after the first): ApiModels.PublicCategoryResponse. */
    public static final void getPublicCategory(final Map<String, String> params, final Callback callback) {
        call("GET", "/1/public_category", params, ApiModels.PUBLIC_CATEGORY_PARSER, callback);
    }

    /** POST /1/public_groups/join with token and uid (the group's): the account becomes a member; ApiModels.PostGroupJoinResponse. */
    public static final void postGroupJoin(final Map<String, String> params, final Callback callback) {
        call("POST", "/1/public_groups/join", params, ApiModels.POST_GROUP_JOIN_PARSER, callback);
    }

    /**
     * Runs the request on the executor, then gives the callback the parsed answer, the service's
     * status and message, or the exception, and dismisses its progress dialog.
     */
    static final <T> void call(final String method, final String path, final Map<String, String> params, final ApiResponses.Parser<T> parser, final Callback callback) {
        // Returns at once; the callback's handlers run later on a pool thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token check comes first, so with no account nothing is built or sent,
                    // and the callback gets onError with 401.
                    AUTH.checkToken();
                    // GET puts the params in the query. Other methods get the path alone, while
                    // the params still go to createRequest.
                    final String url = ("GET".equals(method) ? RequestBuilder.buildQueryUri(DEFAULT, path, params) : RequestBuilder.buildUri(DEFAULT, path)).build().toString();
                    final ErrorHolder holder = new ErrorHolder();
                    final T result = RequestBuilder.execute(DEFAULT, RequestBuilder.createRequest(DEFAULT, method, url, params), holder, parser);
                    // An exception in the holder wins. A null result without one is reported with
                    // the holder's status and message.
                    if (holder.getException() != null)
                        callback.onError(holder.getException());
                    else if (result == null)
                        callback.onError(holder.getStatusCode(), holder.getErrorMessage());
                    else
                        callback.onResponse(result);
                } catch (final NakamapApi.ApiException e) {
                    callback.onError(e.getErrorCode(), e.getErrorMessage());
                } catch (final IOException e) {
                    callback.onError(e);
                } finally {
                    // Because this is in finally, the dialog goes away after success, after an
                    // error and after an unchecked exception. It is posted to the main thread
                    // after the handler has run.
                    callback.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A call made without setProgress leaves progress null, and a dialog
                            // that is already closed is left alone.
                            if (callback.progress != null && callback.progress.isShowing())
                                callback.progress.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * The answer to one call of the screens'. The handlers run on a background thread; by default
     * they do nothing but log an error. The progress dialog given by setProgress is dismissed once
     * the handler has run.
     */
    public static class Callback {
        /**
         * Bound to the main looper, so posted actions run on the main thread whichever thread
         * posts them.
         */
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private LoadingDialog progress;

        /** context is the screen that made the call, or null; the handlers reach the main thread through runOnUiThread. */
        public Callback(final Context context) {
        }

        public void onResponse(final Object response) {
        }

        public void onError(final int code, final String message) {
            Log.w("ApiConfig", "error " + code + ": " + message);
        }

        public void onError(final Throwable error) {
            Log.w("ApiConfig", "request failed", error);
        }

        public void setProgress(final LoadingDialog progress) {
            this.progress = progress;
        }

        /**
         * Handlers that touch views must go through this, because they are called off the main
         * thread.
         */
        public void runOnUiThread(final Runnable action) {
            MAIN.post(action);
        }
    }
}
