// Stand-in for the Facebook SDK's login result (sign-in service, not rebuilt).
package com.facebook.login;

import com.facebook.AccessToken;

public class B {
    private final AccessToken token;

    public B(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
