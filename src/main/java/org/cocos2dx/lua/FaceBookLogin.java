/*
 * Connects login to Lua. The constructor stores the activity, fills callbackManager, and registers
 * a listener whose cancel, error and success branches are shown here. It also sets the read
 * permissions to email and public_profile. login() reports a usable cached token at once or starts
 * a login flow. On success, getLoginInfo fetches the user id before reporting. Every outcome
 * reaches Lua as JSON with type "fbLogin", id and token, sent through runNativeCallback on the GL
 * thread using sginCallBackId.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.E;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.j;
import com.facebook.login.A;
import com.facebook.login.B;
import com.facebook.n;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookLogin {
    private static AppActivity activity;
    private j callbackManager;
    private A loginManager;
    /**
     * The Lua function id that every login outcome is sent to. runNativeCallback releases it after
     * one call, so it must be set again before each login.
     */
    public static int sginCallBackId = 0;
    //授权
    private List<String> permissions = Collections.emptyList();

    //Token
    public static String token = "";
    public FaceBookLogin(AppActivity _app){
        activity = _app;
        callbackManager = j.a_2.a();

        //设置FaceBook的回调接口
        getLoginManager().a(callbackManager, new n<B>() {
            // Cancel is reported as token "cancel" and error as token "error", both with an empty
            // id. Lua tells them apart by the token value.
            @Override
            public void onCancel() {
                loginToast("FaceBook Login Cancel");
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("type", "fbLogin");
                    userInfo.put("id", "");
                    userInfo.put("token", "cancel");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runNativeCallback(sginCallBackId, userInfo.toString());
            }

            @Override
            public void onError(FacebookException error) {
                loginToast("FaceBook Login Error");
                runLoginErrorCallback();
            }

            @Override
            public void onSuccess(B loginResult) {
                // Nothing is reported yet. The user id comes from the request made in
                // getLoginInfo.
                AccessToken accessToken = loginResult.a();
                getLoginInfo(accessToken);
            }
        });

        //读取email public_profile信息
        permissions = Arrays.asList("email", "public_profile");
    }

    /**
     * Posts to the GL thread, calls the Lua function with the message, then releases the function,
     * so each id works only once. FaceBooKAdsUtils also reports through this method. It relies on
     * the static activity that the constructor sets.
     */
    public static void runNativeCallback(final int callBackId, final String cbMessage) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackId, cbMessage);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackId);
            }
        });
    }

    private static void runLoginErrorCallback() {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("type", "fbLogin");
            userInfo.put("id", "");
            userInfo.put("token", "error");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        runNativeCallback(sginCallBackId, userInfo.toString());
    }

    /**
     * Created once from A.a() on first use and reused after that.
     */
    private A getLoginManager() {
        if (loginManager == null) {
            loginManager = A.a();
        }
        return loginManager;
    }

    public void loginToast(String msgs){
        Toast.makeText(activity, msgs, Toast.LENGTH_SHORT).show();
    }

    public j getCallbackManager() {
        return callbackManager;
    }

    /**
     * 登录
     */
    public void login() {
        AccessToken accessToken = AccessToken.c();
        // Counts as logged in when a token exists and its n() returns false. In that case the
        // cached id l() and token k() are sent without starting any flow.
        boolean isLoggedIn = accessToken != null && !accessToken.n();
        if (isLoggedIn) {
            Log.d("fbLogin", "isLoggedIn true| userID = " + accessToken.l() +", token ="+accessToken.k());
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("type", "fbLogin");
                userInfo.put("id", accessToken.l());
                userInfo.put("token", accessToken.k());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            runNativeCallback(sginCallBackId, userInfo.toString());
        } else {
            // The result of this call comes back through the listener registered in the
            // constructor.
            getLoginManager().b(activity, permissions);
        }
    }

    /**
     * 注销
     */
    public void logout() {
        // Does nothing when there is no current token. No Lua callback is run either way.
        AccessToken accessToken = AccessToken.c();
        if (accessToken != null) {
            getLoginManager().b();
            AccessToken.b(null);
        }
    }

    /*
     * 获取用户信息
     */
    public void getLoginInfo(final AccessToken accessToken) {
        // If the response object is null, Lua gets the same "error" payload as a login error.
        // Otherwise the id comes from the response and the token comes from accessToken.k().
        GraphRequest request = GraphRequest.a(accessToken, new GraphRequest.c_2() {
            @Override
            public void onCompleted(JSONObject object, E response) {
                if (object == null) {
                    runLoginErrorCallback();
                    return;
                }

                String userID = object.optString("id");
                Log.d("fbLogin", "onCompleted: " + object.toString());
                Log.d("fbLogin", "onCompleted: " + accessToken.l() + ", " + accessToken.k());

                Toast.makeText(activity, "FaceBook Login Success", Toast.LENGTH_SHORT).show();

                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("type", "fbLogin");
                    userInfo.put("id", userID);
                    userInfo.put("token", accessToken.k());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FaceBookLogin.runNativeCallback(sginCallBackId, userInfo.toString());
            }
        });

        // 申请参数信息
        Bundle parameters = new Bundle();
        // Only the "id" field is asked for, which is the only value read in onCompleted.
        parameters.putString("fields", "id");
        request.a(parameters);
        request.c();
    }
}
