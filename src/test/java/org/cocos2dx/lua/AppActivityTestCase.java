/*
 * Clears static state kept across tests, then starts AppActivity through create, start and resume
 * and runs the main looper, so every test begins after startup work is done. lua and logged give
 * tests read access to the answers sent to Lua and to log messages.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.login.A;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Starts AppActivity as Android does, with the stand-ins' state of earlier tests cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityTestCase {
    protected AppActivity activity;

    @Before
    public void startActivity() {
        // These lists are static, so earlier answers and released ids would otherwise remain.
        Cocos2dxLuaJavaBridge.deliveries.clear();
        Cocos2dxLuaJavaBridge.released.clear();
        // Resetting this flag lets the ads SDK initialize again for each new activity.
        ReflectionHelpers.setStaticField(AudienceNetworkAds.class, "initialized", false);
        AccessToken.b(null);
        A.a().signInAs(null);
        // GooglePayTest sets these, so a purchase from one test must not reach the next.
        BillingClient.nextPurchase = null;
        BillingClient.owned.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs work posted during startup, such as billing setup and the first ad load.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua got, as "id:value", in order. */
    protected static List<String> lua() {
        return Cocos2dxLuaJavaBridge.deliveries;
    }

    protected static boolean logged(String message) {
        // Matches the whole message exactly, not a part of it.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
    }
}
