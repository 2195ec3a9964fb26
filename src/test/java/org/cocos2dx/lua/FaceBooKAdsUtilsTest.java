/*
 * Checks rewarded ads through AppActivity.playAd. A shown ad reports the reward to Lua and
 * releases the id when closed, then loads the next ad. playAd returns false until an ad has
 * loaded. A load that failed while offline is retried by the next playAd call.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;

public class FaceBooKAdsUtilsTest extends AppActivityTestCase {
    private static final String REWARDED = "{\"name\":\"onRewardedVideoCompleted\",\"result\":true}";

    @Test
    public void playAdRewardsOnCloseAndLoadsTheNextAd() {
        // After idle, the ad has closed, the reward has gone to 21 and 21 has been released.
        assertTrue(AppActivity.playAd(21));
        idle();
        assertEquals("21:" + REWARDED, lua().get(0));
        assertTrue(Cocos2dxLuaJavaBridge.released.contains(21));

        // Returning true again shows that a new ad loaded after the first one closed.
        assertTrue(AppActivity.playAd(22));
        idle();
        assertEquals("22:" + REWARDED, lua().get(1));
    }

    @Test
    public void beforeAnAdHasLoadedPlayAdIsFalse() {
        assertTrue(AppActivity.playAd(1));
        // No idle ran, so the next ad has not loaded yet.
        assertFalse(AppActivity.playAd(2));
    }

    @Test
    public void aLoadThatFailsOfflineIsMadeAgainByTheNextPlayAd() {
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the load that follows the first ad fails.
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(AppActivity.playAd(21));
        idle();
        shadowOf(network).setActiveNetworkInfo(online);
        // Returns false, but starts a new load, which succeeds after idle.
        assertFalse(AppActivity.playAd(22));
        idle();
        assertTrue(AppActivity.playAd(23));
    }
}
