// Stand-in for Google Play services' OAuth scope (sign-in service, not rebuilt).
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
