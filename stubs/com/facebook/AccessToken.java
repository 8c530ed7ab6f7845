// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see CallbackManager.
package com.facebook;

import java.util.Date;

public class AccessToken {

    /**
     * The token is kept only in memory, unlike the SDK, which caches the current token across
     * restarts.
     */
    private static AccessToken current;

    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }
}
