package com.melvodor.nakamap.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the service's URLs from the config's base URL, makes the requests and runs them. Params
 * with a null value are left out.
 */
public final class RequestBuilder {

    private RequestBuilder() {
    }

    /** The base URL with path added, e.g. "/1/ping/" gives "https://host/1/ping/". */
    public static final Uri.Builder buildUri(final ApiConfig config, final String path) {
        // Strips one leading slash, so "/1/ping/" and "1/ping/" give the same URL.
        final String relative = path.startsWith("/") ? path.substring(1) : path;
        // Keeps the base URL's own path and appends to it without encoding the path again.
        return Uri.parse(config.getBaseUrl()).buildUpon().appendEncodedPath(relative);
    }

    public static final Uri.Builder buildQueryUri(final ApiConfig config, final String path, final Map<String, String> params) {
        final Uri.Builder builder = buildUri(config, path);
        // Null params give the bare URL; null values are skipped, while empty ones are kept.
        if (params != null)
            for (final Map.Entry<String, String> param : params.entrySet())
                if (param.getValue() != null)
                    builder.appendQueryParameter(param.getKey(), param.getValue());
        return builder;
    }

    public static final HttpRequestBase createRequest(final ApiConfig config, final String method, final String url) {
        // With no params, a POST is sent with an empty form body.
        return createRequest(config, method, url, null);
    }

    /** A POST carries params as a form body; a GET carries them in its URL already. */
    public static final HttpRequestBase createRequest(final ApiConfig config, final String method, final String url, final Map<String, String> params) {
        if ("GET".equals(method))
            return new HttpGet(url);
        // Any method other than GET and POST is refused.
        if (!"POST".equals(method))
            throw new IllegalArgumentException("unsupported method: " + method);
        final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null)
            for (final Map.Entry<String, String> param : params.entrySet())
                if (param.getValue() != null)
                    pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        final HttpPost post = new HttpPost(url);
        // The form body is encoded as UTF-8, so non-ASCII values survive.
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        return post;
    }

    /**
     * Runs the request and parses a 2xx answer. Any other status returns null, with the status and
     * the service's "error" message in the holder. An answer that does not parse returns null with
     * the exception in the holder. Transport failures are thrown.
     * The request goes out over HttpURLConnection: httpclient's own TLS classes cannot load beside
     * the platform's older org.apache.http.conn.ssl classes.
     */
    public static final <T> T execute(final ApiConfig config, final HttpUriRequest request, final ErrorHolder holder, final ApiResponses.Parser<T> parser) throws IOException {
        // Only the request's URI, method and entity are used; its headers are not sent.
        final HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            // The same timeout applies to both connecting and reading; a value of 0 would wait
            // without limit.
            connection.setConnectTimeout(config.getTimeoutMillis());
            connection.setReadTimeout(config.getTimeoutMillis());
            connection.setRequestMethod(request.getMethod());
            if (request instanceof HttpEntityEnclosingRequest) {
                final HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                if (entity != null) {
                    connection.setDoOutput(true);
                    // The Content-Type comes from the entity, for example the form encoding of a
                    // POST.
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    final OutputStream out = connection.getOutputStream();
                    try {
                        entity.writeTo(out);
                    } finally {
                        out.close();
                    }
                }
            }
            // The body must be fully written and closed before this call, which sends the request.
            final int status = connection.getResponseCode();
            // 4xx and 5xx bodies come on the error stream, because getInputStream throws for them.
            final String body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            // Set for every answer, so a parse failure still carries its 2xx status.
            holder.statusCode = status;
            // 1xx and 3xx answers also fail here; their bodies are read from the input stream.
            if (status < 200 || status >= 300) {
                // Uses the JSON "error" field, or the whole body when that field is missing or the
                // body is not JSON.
                holder.errorMessage = errorMessage(body);
                return null;
            }
            try {
                // An empty 2xx body does not parse, so it ends as a JSONException.
                return parser.parse(new JSONObject(body));
            } catch (final JSONException e) {
                holder.exception = e;
                return null;
            }
        } finally {
            // Runs on every path, including when an IOException is thrown.
            connection.disconnect();
        }
    }

    private static String read(final InputStream in) throws IOException {
        // A missing stream reads as an empty string.
        return in == null ? "" : StreamUtils.readText(in);
    }

    private static String errorMessage(final String body) {
        try {
            return new JSONObject(body).optString("error", body);
        } catch (final JSONException e) {
            return body;
        }
    }

    /** What went wrong in one execute: the status, the service's message or an exception. */
    public static class ErrorHolder {
        /**
         * 0 until execute sets it, and it stays 0 when the transport threw.
         */
        private int statusCode;
        /**
         * Empty rather than null until a failure sets it.
         */
        private String errorMessage = "";
        private Exception exception;

        public final int getStatusCode() {
            return statusCode;
        }

        public final String getErrorMessage() {
            return errorMessage;
        }

        public final Exception getException() {
            return exception;
        }
    }
}
