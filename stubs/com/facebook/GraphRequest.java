// Stand-in for the Facebook SDK's Graph API "me" request (sign-in service, not rebuilt). It answers
// for the token's own user, later on the main thread: of the asked fields it knows only id, taken
// from the token. A missing or expired token gets no object, as the Graph API's error answer.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private final AccessToken token;
    private final c_2 callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, c_2 callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest a(AccessToken token, c_2 callback) {
        return new GraphRequest(token, callback);
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    public void c() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (token != null && !token.n()) {
                Map<String, Object> fields = new HashMap<>();
                for (String field : parameters.getString("fields", "").split(",")) {
                    if (field.trim().equals("id")) {
                        fields.put("id", token.l());
                    }
                }
                me = new JSONObject(fields);
            }
            callback.onCompleted(me, new E());
        });
    }

    public interface c_2 {
        void onCompleted(JSONObject object, E response);
    }
}
