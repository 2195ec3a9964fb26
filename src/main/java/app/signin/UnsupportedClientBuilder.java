/*
 * Client builder that refuses to build: each call throws NoSuchMethodError, so an API set up with
 * it never yields a client.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class UnsupportedClientBuilder extends Api.AbstractClientBuilder {

   @Override
   public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
      // This is an Error, not an Exception, so a catch block for Exception does not stop it.
      throw new NoSuchMethodError();
   }
}
