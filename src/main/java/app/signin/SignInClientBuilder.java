/*
 * Builds the sign-in client for the API framework, turning the generic options object into
 * SignInOptions and handing it to SignInClientImpl with the other arguments.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class SignInClientBuilder extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
      // The cast throws ClassCastException if options is another type; null passes the cast and is
      // replaced by DEFAULT_OPTIONS below.
      SignInOptions signInOptions = (SignInOptions)options;
      if(signInOptions == null) {
         signInOptions = SignInOptions.DEFAULT_OPTIONS;
      }

      return new SignInClientImpl(context, looper, true, settings, signInOptions, connectionCallbacks, failedListener);
   }
}
