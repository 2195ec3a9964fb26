/*
 * Keeps one rewarded video ad loaded and reports what happened to a Lua callback. initialize
 * stores the activity and placement id. The first load starts in onInitialized if the SDK still
 * needs initializing, and right away otherwise. playAd records the Lua callback id and shows a
 * ready ad on the UI thread. The listener reports a close (with whether the video finished) or an
 * error through FaceBookLogin.runNativeCallback and then clears the state. After a close, a new ad
 * is loaded at once. All state is static, so only one ad is held at a time.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.json.JSONObject;

/**
 * Facebook广告
 */
public final class FaceBooKAdsUtils implements AudienceNetworkAds.InitListener {
    private static RewardedVideoAd rewardedVideoAd;
    private static AppActivity mActivity = null;
    /**
     * A value of 0 means no Lua callback is registered. It is reset by clear() because
     * runNativeCallback releases the Lua function after one call.
     */
    private static int completeCB = 0;
    private static String adId;
    /**
     * Set only when the video plays to the end. It is what the close callback reports as "result".
     */
    private static boolean isCanGetReward = false;

    static void initialize(AppActivity activity, String _adId) {
        mActivity = activity;
        adId = _adId;
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds
                    .buildInitSettings(activity)
                    .withInitListener(new FaceBooKAdsUtils())
                    .initialize();
        } else {
            FaceBooKAdsUtils.createAndLoadRewardedAd();
        }
    }

    static void clear() {
        // When there is no ad, the callback id and reward flag are left as they are.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
            completeCB = 0;
            isCanGetReward = false;
        }
    }

    static void createAndLoadRewardedAd() {
        // Any earlier ad is destroyed so that only one is held.
        if(rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        rewardedVideoAd = new RewardedVideoAd(mActivity, adId);

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                //通知失败
                JSONObject msg = new JSONObject();
                try {
                    msg.put("msg", adError.getErrorMessage());
                    msg.put("result", false);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // An error during a load that happens before playAd has no callback to notify.
                // Clearing leaves rewardedVideoAd null, so the next playAd starts a new load.
                if (FaceBooKAdsUtils.completeCB != 0) {
                    FaceBookLogin.runNativeCallback(FaceBooKAdsUtils.completeCB, msg.toString());
                }
                FaceBooKAdsUtils.clear();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FaceBooKAdsUtils", "onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                //播放完成
                isCanGetReward = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                //call back
                JSONObject result = new JSONObject();
                try {
                    result.put("name", "onRewardedVideoCompleted");
                    // False when the user closed the ad before it finished.
                    result.put("result", isCanGetReward);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FaceBookLogin.runNativeCallback(FaceBooKAdsUtils.completeCB, result.toString());
                FaceBooKAdsUtils.clear();
                FaceBooKAdsUtils.createAndLoadRewardedAd();
            }
        };

        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    /**
     * Returns true only when a loaded ad that is still valid is about to be shown. An invalidated
     * ad is reloaded and the method returns false. If nothing is loaded it returns false, and it
     * starts a load only when no ad object exists, so a load already in progress is left alone.
     */
    static boolean playAd(int cb) {
        boolean res = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            if(rewardedVideoAd.isAdInvalidated()) {
                FaceBooKAdsUtils.createAndLoadRewardedAd();
                Log.d("FaceBooKAdsUtils", "视频失效，重新加载");
                return false;
            }
            res = true;
            FaceBooKAdsUtils.completeCB = cb;
            try {
                // show() is posted to the UI thread, so playAd returns before the ad appears.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedVideoAd.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Log.d("FaceBooKAdsUtils", "未加载完成");
            if (rewardedVideoAd == null) {
                FaceBooKAdsUtils.createAndLoadRewardedAd();
            }
        }
        return res;
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        FaceBooKAdsUtils.createAndLoadRewardedAd();
    }
}
