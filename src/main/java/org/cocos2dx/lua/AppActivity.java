/*
 * Builds the app's helper objects once, in onCreate, and keeps the activity in a static field so
 * that the static methods Lua calls can reach them. Each call from Lua stores its callback id in a
 * static field and then runs the work through runOnUiThread on the saved instance, so no call may
 * come before onCreate has run. For billing, the controller's update listener is handed to
 * BillingManager. When setup finishes, onBillingManagerSetupFinished queries owned purchases.
 * googlePayCallback then sends a finished purchase back to Lua under the id that the latest
 * googlePay call stored.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.yepplay.samgong.R;

import org.cocos2dx.billing.BillingManager;
import org.cocos2dx.billing.GooglePayController;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher activity. It joins the Facebook, ads, account file and billing parts, and its
 * static methods are what Lua calls through the engine's bridge.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and read by every static method below, so a Lua call made before then throws
     * NullPointerException. A second activity that is created later replaces it.
     */
    private static AppActivity instance;
    /**
     * Holds only one id. A second googlePay call made before the first one has answered overwrites
     * it, so both results go to the later id.
     */
    private static int googlePayCallBackId = 0;
    private FaceBookLogin faceBookLogin;
    private FaceBookShareUtils faceBookShareUtils;
    private BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The AccountFile object is not kept. Later work goes through its static methods, as
        // onRequestPermissionsResult shows.
        new AccountFile(this);
        faceBookLogin = new FaceBookLogin(this);
        // The share helper reuses the login's callback manager, so faceBookLogin must be built
        // first.
        faceBookShareUtils = new FaceBookShareUtils(this, faceBookLogin.getCallbackManager());
        FaceBooKAdsUtils.initialize(this, getString(R.string.fb_rewarded_placement_id));
        GooglePayController googlePayController = new GooglePayController(this);
        // BillingManager receives the controller's listener, so purchase updates reach
        // GooglePayController.
        billingManager = new BillingManager(this, googlePayController.getUpdateListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so that AccountFile can finish a backup or recovery that was
        // waiting for storage permission.
        AccountFile.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Billing is released before the activity tears itself down.
        billingManager.destroy();
        super.onDestroy();
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public void onBillingManagerSetupFinished() {
        // Asks for purchases already owned, so they are checked and delivered again at each start.
        billingManager.queryPurchases();
    }

    /**
     * Sends {"type":"googlePay","order":...,"purchase":...,"signature":...} to Lua. If put throws
     * a JSONException, the stack trace is printed and whatever fields were already added are sent.
     */
    public void googlePayCallback(Purchase purchase, String orderData) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", "googlePay");
            result.put("order", orderData);
            result.put("purchase", purchase.b());
            result.put("signature", purchase.d());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FaceBookLogin.runNativeCallback(googlePayCallBackId, result.toString());
    }

    // The methods below are called from Lua on the GL thread.

    public static void login(int callBackId) {
        // The id goes into FaceBookLogin's static field before the login is posted, and the answer
        // is sent to that id.
        FaceBookLogin.sginCallBackId = callBackId;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.faceBookLogin.login();
            }
        });
    }

    public static void logout() {
        // Not posted, so it runs on the calling thread.
        instance.faceBookLogin.logout();
    }

    public static void share(final String url, int callBackId) {
        FaceBookShareUtils.shareCallBackId = callBackId;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.faceBookShareUtils.share(url);
            }
        });
    }

    public static void shareInvitationCode(final String code, int callBackId) {
        FaceBookShareUtils.shareCallBackId = callBackId;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.faceBookShareUtils.shareInvitationCode(code);
            }
        });
    }

    public static void sendGameRequestToFriend(int callBackId) {
        FaceBookShareUtils.inviteCallBackId = callBackId;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.faceBookShareUtils.sendGameRequestToFriend();
            }
        });
    }

    public static boolean playAd(int callBackId) {
        // Returns at once on the calling thread. The reward arrives later under callBackId.
        return FaceBooKAdsUtils.playAd(callBackId);
    }

    public static void googlePay(final String ppItemId, final String orderId, final String property,
            final int mid, int callBackId) {
        // The parameters are final so the posted Runnable can capture them.
        googlePayCallBackId = callBackId;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.getBillingManager().initiatePruchaseForLua(ppItemId, orderId, property, mid);
            }
        });
    }
}
