/*
 * Sign-in client contract that adds a callback setter and a connect call.
 */
package app.signin;

import com.google.android.gms.common.api.Api;

public interface SignInClient extends Api.Client {
   void setCallbacks(com.google.android.gms.signin.internal.c_2 callbacks);

   void connect();
}
