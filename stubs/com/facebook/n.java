// Stand-in for the Facebook SDK's callback type (sign-in service, not rebuilt).
package com.facebook;

public interface n<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
