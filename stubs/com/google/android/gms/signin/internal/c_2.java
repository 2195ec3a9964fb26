// Stand-in for Google Play services' sign-in callbacks type (sign-in service, not rebuilt).
package com.google.android.gms.signin.internal;

public interface c_2 {
}
