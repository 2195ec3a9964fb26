// Stand-in for Google Play services' sign-in client (sign-in service, not rebuilt). It keeps its
// options and callbacks; connecting reaches no server and reports connected on the client's looper.
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import app.signin.SignInClient;
import app.signin.SignInOptions;

public class SignInClientImpl implements SignInClient {
    private final Looper looper;
    private final SignInOptions options;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private c_2 callbacks;

    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, ClientSettings settings,
            SignInOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.looper = looper;
        this.options = options;
        this.connectionCallbacks = connectionCallbacks;
    }

    public SignInOptions getSignInOptions() {
        return options;
    }

    public c_2 getCallbacks() {
        return callbacks;
    }

    @Override
    public void setCallbacks(c_2 callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void connect() {
        new Handler(looper).post(() -> connectionCallbacks.onConnected(null));
    }
}
