/*
 * Checks Google Play purchases from googlePay through to Lua. The order is saved in the activity's
 * preferences under its order id. It is removed when the flow ends unpaid or when the purchase has
 * been delivered. A purchase that fails the signature check is logged and kept, not consumed, both
 * after a new payment and in the query at startup. A purchase given straight to the update
 * listener is delivered once, and a second consume of the same token is skipped.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.billing.BillingManager;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

public class GooglePayTest extends AppActivityTestCase {
    private static final String ORDER = "{\"ppitemid\":\"coin_100\",\"orderid\":\"order-1\",\"property\":\"gold\",\"mid\":3}";

    @Test
    public void googlePaySavesTheOrderAndUnpaidDropsIt() {
        AppActivity.googlePay("coin_100", "order-1", "gold", 3, 40);
        // runOnUiThread runs at once on the main thread, which the test runs on, so the order is
        // saved before idle.
        assertEquals(ORDER, preferences().getString("order-1", null));
        idle();
        assertTrue(logged("querySkuDetailsAsync() success skuId = coin_100"));
        // With no purchase queued, the flow ends unpaid, the saved order is dropped and Lua gets
        // nothing.
        assertFalse(preferences().contains("order-1"));
        assertTrue(lua().isEmpty());
    }

    @Test
    public void aPaidPurchaseIsRefusedByTheSignatureCheck() throws JSONException {
        Purchase purchase = purchase("token-1");
        BillingClient.nextPurchase = purchase;
        AppActivity.googlePay("coin_100", "order-1", "gold", 3, 40);
        idle();
        assertTrue(logged("Got a purchase: " + purchase + "; but signature is bad. Skipping..."));
        // A refused purchase stays owned instead of being consumed.
        assertEquals(Collections.singletonList(purchase), BillingClient.owned);
        assertTrue(lua().isEmpty());
    }

    @Test
    public void restoreAtStartGoesThroughTheSameCheck() throws JSONException {
        Purchase owned = purchase("token-2");
        BillingClient.owned.add(owned);
        // A second activity's startup query finds the owned purchase.
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        assertTrue(logged("Got a purchase: " + owned + "; but signature is bad. Skipping..."));
        assertTrue(lua().isEmpty());
    }

    @Test
    public void behindTheCheckThePurchaseIsConsumedOnceAndDelivered() throws JSONException {
        Purchase purchase = purchase("token-3");
        BillingClient.nextPurchase = purchase;
        AppActivity.googlePay("coin_100", "order-1", "gold", 3, 40);
        idle();
        BillingManager.BillingUpdatesListener listener =
                ReflectionHelpers.getField(activity.getBillingManager(), "mBillingUpdatesListener");
        // Calling the listener directly skips the signature check, so the delivery path can be
        // tested.
        listener.onPurchasesUpdated(Collections.singletonList(purchase));
        idle();
        assertEquals("40:{\"type\":\"googlePay\",\"order\":" + quoted(ORDER) + ",\"purchase\":" + quoted(purchase.b())
                + ",\"signature\":\"c2lnbmF0dXJl\"}", lua().get(0));
        // Delivery removes the saved order.
        assertFalse(preferences().contains("order-1"));

        activity.getBillingManager().consumeAsync(purchase);
        idle();
        // The same token is consumed only once, so Lua still has exactly one answer.
        assertTrue(logged("Token was already scheduled to be consumed - skipping..."));
        assertEquals(1, lua().size());
    }

    private SharedPreferences preferences() {
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    private static Purchase purchase(String token) throws JSONException {
        return new Purchase("{\"productId\":\"coin_100\",\"purchaseToken\":\"" + token + "\"}", "c2lnbmF0dXJl");
    }

    private static String quoted(String json) {
        // The order and purchase are strings inside the answer, so they are quoted, with slashes
        // escaped, to match the delivered text.
        return org.json.JSONObject.quote(json).replace("/", "\\/");
    }
}
