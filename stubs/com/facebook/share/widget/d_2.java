// Stand-in for the Facebook SDK's game request dialog (share service, not rebuilt). Sending a
// request answers onSuccess with a new request id and its recipients: the content names none and
// no friend is picked here, so the list is empty. A request without a message answers onError.
// Answers come later on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.j;
import com.facebook.n;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private static int requests;
    private n<a_2> callback;

    public d_2(Activity activity) {
    }

    public void a(j callbackManager, n<a_2> callback) {
        this.callback = callback;
    }

    public void b(GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String message = content.getMessage();
            if (message == null || message.isEmpty()) {
                callback.onError(new FacebookException("A game request needs a message"));
                return;
            }
            callback.onSuccess(new a_2("request_" + (++requests), new ArrayList<>()));
        });
    }

    public static final class a_2 {
        private final String requestId;
        private final List<String> recipients;

        a_2(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String a() {
            return requestId;
        }

        public List<String> b() {
            return recipients;
        }
    }
}
