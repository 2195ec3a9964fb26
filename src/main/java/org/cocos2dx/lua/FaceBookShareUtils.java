/*
 * Connects link sharing and game invites to Lua. The constructor builds a ShareDialog and a d_2
 * dialog, and registers each with the given callback manager and a listener. Each listener turns
 * cancel, error and success into JSON with type "fbShare" or "fbInvite" and an error code of "1",
 * "2" or "0". Results go to Lua through runNativeCallback on the GL thread, using shareCallBackId
 * for shares and inviteCallBackId for invites. share and shareInvitationCode run the same steps:
 * parse the string as a Uri and pass link content to shareDialog.b.
 */
package org.cocos2dx.lua;

import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.j;
import com.facebook.n;
import com.facebook.share.e;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.widget.d_2;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookShareUtils {

    /**
     * Static and set by the constructor. runNativeCallback needs it, so an instance must exist
     * before any callback fires.
     */
    private static AppActivity mActivity;
    //分享消息回调的id
    public static int shareCallBackId = 0;
    public static int inviteCallBackId = 0;
    private ShareDialog shareDialog;
    //游戏邀请请求对话框
    private d_2 requestDialog;
    private j callBackManager;
    public FaceBookShareUtils(AppActivity app, j _callbackManager) {

        mActivity = app;
        callBackManager = _callbackManager;

        shareDialog = new ShareDialog(mActivity);
        shareDialog.a(callBackManager, new n<e.a_2>() {
            @Override
            public void onCancel() {
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("type", "fbShare");
                    // Error codes: "1" for cancel, "2" for error, "0" for success. The share error
                    // also carries errorMsg.
                    userInfo.put("error", "1");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runNativeCallback(shareCallBackId, userInfo.toString());
            }

            @Override
            public void onError(FacebookException fe) {
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("type", "fbShare");
                    userInfo.put("error", "2");
                    userInfo.put("errorMsg", fe.getMessage());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runNativeCallback(shareCallBackId, userInfo.toString());
            }

            @Override
            public void onSuccess(e.a_2 result) {
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("type", "fbShare");
                    userInfo.put("error", "0");
                    // A success puts result.a() under "id".
                    userInfo.put("id", result.a());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runNativeCallback(shareCallBackId, userInfo.toString());
            }
        });


        requestDialog = new d_2(mActivity);
        requestDialog.a(callBackManager, new n<d_2.a_2>() {
            @Override
            public void onCancel() {
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("type", "fbInvite");
                    userInfo.put("error", "1");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runNativeCallback(inviteCallBackId, userInfo.toString());
            }

            @Override
            public void onError(FacebookException fe) {
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("type", "fbInvite");
                    // Unlike the share error, the invite error carries no errorMsg.
                    userInfo.put("error", "2");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runNativeCallback(inviteCallBackId, userInfo.toString());
            }
            @Override
            public void onSuccess(d_2.a_2 result) {
                String id = result.a();
                List<String> listData = result.b();
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("type", "fbInvite");
                    userInfo.put("error", "0");
                    userInfo.put("id", id);
                    // The recipients are stored as List.toString text, not as a JSON array. For
                    // example, two ids 111 and 222 become the string "[111, 222]".
                    userInfo.put("recipients", listData.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runNativeCallback(inviteCallBackId, userInfo.toString());
            }
        });
    }

    /**
     * Same steps as FaceBookLogin.runNativeCallback, but it uses this class's mActivity. Call,
     * then release, so each id is usable once.
     */
    public static void runNativeCallback(final int callBackId, final String cbMessage) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackId, cbMessage);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackId);
            }
        });
    }

    /**
     * 分享
     * @param msg 分享的网页链接
     */
    public void share(String msg) {
        // When ShareDialog.c returns false, nothing is shown and the share callback is not run.
        if (ShareDialog.c(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.a_2()
                    //分享的内容需要是一个网页的链接地址
                    .a(Uri.parse(msg))
                    .a();
            shareDialog.b(content);
        }
    }

    /**
     * 分享邀请码
     * @param code 分享的网页链接
     */
    public void shareInvitationCode(String code) {
        // Same steps as share: the code string must parse as a web link Uri.
        if (ShareDialog.c(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.a_2()
                    //分享的内容需要是一个网页的链接地址
                    .a(Uri.parse(code))
                    .a();
            shareDialog.b(content);
        }
    }

    /**
     * 请求分享
     */
    public void sendGameRequestToFriend() {
        // Sends a fixed message text. The outcome reaches Lua through the d_2 listener, keyed by
        // inviteCallBackId.
        requestDialog.b(new GameRequestContent.a_2().a("Come and play with me!").a());
    }
}
