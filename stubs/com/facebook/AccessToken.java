// Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt): a token string for
// a user id until a given date, and the one current token.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken c() {
        return current;
    }

    public static void b(AccessToken token) {
        current = token;
    }

    public String k() {
        return token;
    }

    public String l() {
        return userId;
    }

    public boolean n() {
        return !new Date().before(expires);
    }
}
