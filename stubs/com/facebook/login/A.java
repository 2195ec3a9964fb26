// Stand-in for the Facebook SDK's login manager (sign-in service, not rebuilt). Logging in answers
// cancel, as a user who closes the dialog, unless a test's own call has named the account that
// signs in: then a new token for it becomes current and onSuccess follows. Answers come later on
// the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.j;
import com.facebook.n;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class A {
    private static A instance;
    private n<B> callback;
    private String account;

    public static A a() {
        if (instance == null) {
            instance = new A();
        }
        return instance;
    }

    public void a(j callbackManager, n<B> callback) {
        this.callback = callback;
    }

    /** A test's own call: the account that signs in at the next logins, or null to cancel. */
    public void signInAs(String userId) {
        account = userId;
    }

    public void b(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), account,
                    new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
            AccessToken.b(token);
            callback.onSuccess(new B(token));
        });
    }

    public void b() {
        AccessToken.b(null);
    }
}
