package com.melvodor.nakamap.sdk;

/**
 * Where the chat service is and how long a request may take. The session's token lives in the
 * Auth, where Nakamap keeps it after signing up.
 */
public final class ApiConfig {
    private static final ApiConfig DEFAULT = new ApiConfig("https://api.chat-service.example/", 30 * 1000);
    private static final Auth AUTH = new Auth();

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
            if (token == null)
                throw new NakamapApi.ApiException(401, "no token: sign up first");
        }
    }
}
