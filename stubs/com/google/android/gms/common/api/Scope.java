// Stand-in for Google Play services' OAuth scope (sign-in service, not rebuilt).
package com.google.android.gms.common.api;

public final class Scope {
    /** Nothing here asks for a scope, so it keeps none. */
    public Scope(String scopeUri) {
    }
}
