/*
 * Registers the sign-in API by pairing a client key with the builder that creates SignInClientImpl
 * connections from SignInOptions; API is the public entry built from those two in the static
 * block.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.SignInClientImpl;

public final class SignInApi {

   private static final Api.ClientKey<SignInClientImpl> clientKey = new Api.ClientKey<>();
   private static final Api.ClientKey<SignInClientImpl> internalClientKey = new Api.ClientKey<>();
   public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> clientBuilder = new SignInClientBuilder();
   private static final Api.AbstractClientBuilder internalClientBuilder = new UnsupportedClientBuilder();
   public static final Api<SignInOptions> API;

   static {
      new Scope("profile");
      new Scope("email");
      // API must be built after clientBuilder and clientKey; both are declared earlier, so they
      // are initialized first.
      API = new Api<>("SignIn.API", clientBuilder, clientKey);
      new Api("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
   }
}
