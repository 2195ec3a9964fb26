/*
 * Checks that starting AppActivity sets up billing, queries purchases and loads a rewarded ad. The
 * log lines are matched in full.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import com.facebook.ads.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AppActivityTest extends AppActivityTestCase {
    @Test
    public void startSetsBillingUpQueriesPurchasesAndLoadsAnAd() {
        assertTrue(logged("Setup successful. Querying inventory."));
        assertTrue(logged("Query inventory was successful."));
        // The ad is read from FaceBooKAdsUtils' private static field.
        RewardedVideoAd ad = ReflectionHelpers.getStaticField(FaceBooKAdsUtils.class, "rewardedVideoAd");
        assertTrue(ad.isAdLoaded());
    }
}
