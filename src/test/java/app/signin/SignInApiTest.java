/*
 * Checks SignInApi's client builder. A client it builds keeps the SignInOptions passed to it,
 * takes a c_2 through setCallbacks, and calls the connection callbacks on connect once the main
 * looper has run. Passing null options yields SignInOptions.DEFAULT_OPTIONS. An options value of
 * another type fails with ClassCastException.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.android.gms.signin.internal.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Looper looper = Looper.getMainLooper();

    @Test
    public void theBuiltClientHoldsTheOptionsTakesCallbacksAndConnects() {
        assertNotNull(SignInApi.API);
        // Built by reflection from nine values. The asserts below require this instance to equal
        // DEFAULT_OPTIONS and to have the same hash code.
        SignInOptions options = ReflectionHelpers.callConstructor(SignInOptions.class,
                ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, true),
                ClassParameter.from(String.class, "a"), ClassParameter.from(boolean.class, true),
                ClassParameter.from(String.class, "b"), ClassParameter.from(String.class, "c"),
                ClassParameter.from(boolean.class, true), ClassParameter.from(Long.class, 1L),
                ClassParameter.from(Long.class, 2L));
        List<String> connected = new ArrayList<>();
        // Records each connection, ignoring the hint, so the count can be checked after the looper
        // runs.
        GoogleApiClient.ConnectionCallbacks callbacks = hint -> connected.add("connected");
        // The same options object must come back through getSignInOptions, not a copy.
        SignInClientImpl client = SignInApi.clientBuilder.buildClient(context, looper, null, options, callbacks, null);
        assertSame(options, client.getSignInOptions());
        assertEquals(SignInOptions.DEFAULT_OPTIONS, options);
        assertEquals(SignInOptions.DEFAULT_OPTIONS.hashCode(), options.hashCode());

        // Using the SignInClient type checks that setCallbacks and connect work through that type.
        SignInClient signInClient = client;
        c_2 signInCallbacks = new c_2() { };
        signInClient.setCallbacks(signInCallbacks);
        signInClient.connect();
        // The connection callback only runs once the main looper is idled, so the count check must
        // come after this line.
        shadowOf(looper).idle();
        assertSame(signInCallbacks, client.getCallbacks());
        // Exactly one entry means connect reported once.
        assertEquals(1, connected.size());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void nullOptionsGetTheDefaultAndOtherTypesThrow() {
        assertSame(SignInOptions.DEFAULT_OPTIONS,
                SignInApi.clientBuilder.buildClient(context, looper, null, null, null, null).getSignInOptions());
        // The raw type lets a String be passed as options. The cast inside buildClient is what
        // throws.
        Api.AbstractClientBuilder raw = SignInApi.clientBuilder;
        assertThrows(ClassCastException.class, () -> raw.buildClient(context, looper, null, "options", null, null));
    }
}
