// Stand-in for the Gigya sign-in SDK, which no registry serves: a sign-in session (secret, token, lifetime in seconds, 0 for none).
package com.gigya.android.sdk.session;

public class SessionInfo {

    private final String sessionSecret;
    private final String sessionToken;
    private final long expirationTime;
    private final long createdAt;

    public SessionInfo(String sessionSecret, String sessionToken) {
        this(sessionSecret, sessionToken, 0L);
    }

    public SessionInfo(String sessionSecret, String sessionToken, long expirationTime) {
        this.sessionSecret = sessionSecret;
        this.sessionToken = sessionToken;
        this.expirationTime = expirationTime;
        this.createdAt = System.currentTimeMillis();
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public boolean isValid() {
        if (sessionSecret == null || sessionToken == null) {
            return false;
        }
        return expirationTime <= 0L || System.currentTimeMillis() < createdAt + expirationTime * 1000L;
    }
}
