/*
 * Static wrappers, one per HTTP endpoint, that turn a parameter map into a request and return the
 * parsed response. Each builds the URI from ApiConfig.getDefault() and a path, then either makes a
 * GET with the parameters in the query or a POST that receives them through createRequest. The
 * request runs through RequestBuilder.execute with that endpoint's parser and a fresh ErrorHolder.
 * Failures reach the caller only as ApiException: a recorded exception, a null parse result with
 * status code and message, or an I/O error. Every wrapper except signUpFree calls
 * ApiConfig.getAuth().checkToken() before building the request.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;

import com.melvodor.nakamap.sdk.RequestBuilder.ErrorHolder;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public final class NakamapApi {

    /**
     * The only wrapper with no checkToken() call; it posts params to /2/signup/free.
     */
    public static final ApiResponses.SignupFreeResult signUpFree(Map<String, String> params) throws ApiException {
        ApiResponses.SignupFreeResult result = null;

        try {
            final String apiUrl = "/2/signup/free";
            final Uri.Builder uriBuilder = RequestBuilder.buildUri(ApiConfig.getDefault(), apiUrl);
            // The cast relies on createRequest building an HttpPost when given the POST method;
            // the GET wrappers rely on the same for HttpGet.
            final HttpPost httpPost = (HttpPost) RequestBuilder.createRequest(ApiConfig.getDefault(), "POST", uriBuilder.build().toString(), params);
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpPost, holder, ApiResponses.SignupFreeParser.getInstance());
            // A recorded exception is checked before the null result, so its cause is kept instead
            // of being replaced by a status code.
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            // Reached only when no exception was recorded; code and message then come from the
            // holder.
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        // Never null here, because both failure cases threw above.
        return result;
    }

    /**
     * Sends a GET to /3/groups, with every entry of params put into the query by buildQueryUri.
     */
    public static final ApiResponses.GroupsResult getGroups(Map<String, String> params) throws ApiException {
        ApiResponses.GroupsResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/3/groups";
            final Uri.Builder uriBuilder = RequestBuilder.buildQueryUri(ApiConfig.getDefault(), apiUrl, params);
            final HttpGet httpGet = (HttpGet) RequestBuilder.createRequest(ApiConfig.getDefault(), "GET", uriBuilder.build().toString());
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpGet, holder, ApiResponses.GroupsParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Reads the group id from params under uid and removes that entry from the caller's map before
     * the rest become query parameters, so a caller reusing the map must put uid back.
     */
    public static final ApiResponses.GroupResult getGroup(Map<String, String> params) throws ApiException {
        ApiResponses.GroupResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            // String.format fills the placeholder: uid abc gives /1/group/abc, and a missing uid
            // formats as the text null.
            final String apiUrl = "/1/group/" + "%s";
            final String param_group_id = params.get("uid");
            params.remove("uid");
            final Uri.Builder uriBuilder = RequestBuilder.buildQueryUri(ApiConfig.getDefault(), String.format(apiUrl, param_group_id), params);
            final HttpGet httpGet = (HttpGet) RequestBuilder.createRequest(ApiConfig.getDefault(), "GET", uriBuilder.build().toString());
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpGet, holder, ApiResponses.GroupParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Same uid handling as getGroup, against the /2/group/ path and parsed by GroupV2Parser.
     */
    public static final ApiResponses.GroupV2Result getGroupV2(Map<String, String> params) throws ApiException {
        ApiResponses.GroupV2Result result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/2/group/" + "%s";
            final String param_group_id = params.get("uid");
            params.remove("uid");
            final Uri.Builder uriBuilder = RequestBuilder.buildQueryUri(ApiConfig.getDefault(), String.format(apiUrl, param_group_id), params);
            final HttpGet httpGet = (HttpGet) RequestBuilder.createRequest(ApiConfig.getDefault(), "GET", uriBuilder.build().toString());
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpGet, holder, ApiResponses.GroupV2Parser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Sends a GET to /1/public_groups with params as the query, parsed by PublicGroupsParser.
     */
    public static final ApiResponses.PublicGroupsResult getPublicGroups(Map<String, String> params) throws ApiException {
        ApiResponses.PublicGroupsResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/1/public_groups";
            final Uri.Builder uriBuilder = RequestBuilder.buildQueryUri(ApiConfig.getDefault(), apiUrl, params);
            final HttpGet httpGet = (HttpGet) RequestBuilder.createRequest(ApiConfig.getDefault(), "GET", uriBuilder.build().toString());
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpGet, holder, ApiResponses.PublicGroupsParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * The path names no user, so the query is only params; the result is parsed by
     * VisibleGroupsParser.
     */
    public static final ApiResponses.VisibleGroupsResult getVisibleGroups(Map<String, String> params) throws ApiException {
        ApiResponses.VisibleGroupsResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/1/me/profile/visible_groups";
            final Uri.Builder uriBuilder = RequestBuilder.buildQueryUri(ApiConfig.getDefault(), apiUrl, params);
            final HttpGet httpGet = (HttpGet) RequestBuilder.createRequest(ApiConfig.getDefault(), "GET", uriBuilder.build().toString());
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpGet, holder, ApiResponses.VisibleGroupsParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Unlike signUpFree, this runs checkToken() before posting params to /oauth/access_token.
     */
    public static final ApiResponses.AccessTokenResult requestAccessToken(Map<String, String> params) throws ApiException {
        ApiResponses.AccessTokenResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/oauth/access_token";
            final Uri.Builder uriBuilder = RequestBuilder.buildUri(ApiConfig.getDefault(), apiUrl);
            final HttpPost httpPost = (HttpPost) RequestBuilder.createRequest(ApiConfig.getDefault(), "POST", uriBuilder.build().toString(), params);
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpPost, holder, ApiResponses.AccessTokenParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Moves ranking_id from params into the path, so ranking r1 posts the remaining entries to
     * /1/ranking/r1/score; as in getGroup, the caller's map loses that entry.
     */
    public static final ApiResponses.RankingScoreResult postRankingScore(Map<String, String> params) throws ApiException {
        ApiResponses.RankingScoreResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/1/ranking/" + "%s" + "/score";
            final String param_ranking_id = params.get("ranking_id");
            params.remove("ranking_id");
            final Uri.Builder uriBuilder = RequestBuilder.buildUri(ApiConfig.getDefault(), String.format(apiUrl, param_ranking_id));
            final HttpPost httpPost = (HttpPost) RequestBuilder.createRequest(ApiConfig.getDefault(), "POST", uriBuilder.build().toString(), params);
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpPost, holder, ApiResponses.RankingScoreParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Sends a GET to /1/nonce/ with params as the query; the path keeps its trailing slash.
     */
    public static final ApiResponses.NonceResult getNonce(Map<String, String> params) throws ApiException {
        ApiResponses.NonceResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/1/nonce/";
            final Uri.Builder uriBuilder = RequestBuilder.buildQueryUri(ApiConfig.getDefault(), apiUrl, params);
            final HttpGet httpGet = (HttpGet) RequestBuilder.createRequest(ApiConfig.getDefault(), "GET", uriBuilder.build().toString());
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpGet, holder, ApiResponses.NonceParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Sends a GET to /1/ping/ with params as the query, parsed by PingParser.
     */
    public static final ApiResponses.PingResult ping(Map<String, String> params) throws ApiException {
        ApiResponses.PingResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/1/ping/";
            final Uri.Builder uriBuilder = RequestBuilder.buildQueryUri(ApiConfig.getDefault(), apiUrl, params);
            final HttpGet httpGet = (HttpGet) RequestBuilder.createRequest(ApiConfig.getDefault(), "GET", uriBuilder.build().toString());
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpGet, holder, ApiResponses.PingParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Posts params to /1/appdata/ after checkToken(), parsed by AppDataParser.
     */
    public static final ApiResponses.AppDataResult postAppData(Map<String, String> params) throws ApiException {
        ApiResponses.AppDataResult result = null;

        try {
            ApiConfig.getAuth().checkToken();
            final String apiUrl = "/1/appdata/";
            final Uri.Builder uriBuilder = RequestBuilder.buildUri(ApiConfig.getDefault(), apiUrl);
            final HttpPost httpPost = (HttpPost) RequestBuilder.createRequest(ApiConfig.getDefault(), "POST", uriBuilder.build().toString(), params);
            final ErrorHolder holder = new ErrorHolder();
            result = RequestBuilder.execute(ApiConfig.getDefault(), httpPost, holder, ApiResponses.AppDataParser.getInstance());
            if (holder.getException() != null)
                throw new ApiException(holder.getException());
            if (result == null)
                throw new ApiException(holder.getStatusCode(), holder.getErrorMessage());
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (final IOException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * Holds either a wrapped cause, with code 0 and an empty message, or a status code and message
     * with no cause.
     */
    public static final class ApiException extends Exception {
        private int errorCode = 0;
        private String errorMessage = "";

        public ApiException() {

        }

        /**
         * Overwrites both defaults with whatever is passed, null included.
         */
        public ApiException(final int errorCode, final String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public ApiException(final Throwable throwable) {
            super(throwable);
        }

        /**
         * 0 when the exception wraps a cause or came from the no-argument constructor.
         */
        public final int getErrorCode() {
            return errorCode;
        }

        public final String getErrorMessage() {
            return errorMessage;
        }
    }
}
