/*
 * Links `BillingManager` callbacks to `AppActivity` for one pending order at a time.
 * `initiatePurchase` records the order id, builds JSON from the item id, order id, property and
 * mid, and saves it in the activity's private preferences under that id. `onPurchasesUpdated` asks
 * the billing manager to consume each purchase. `onConsumeFinished` loads and deletes the saved
 * JSON and passes it, together with the purchase, to `googlePayCallback`. Cancel and error delete
 * the saved entry. `curOrderId` and `curOrderData` carry the order between these callbacks, so
 * `initiatePurchase` must run before the purchase flow, as `initiatePruchaseForLua` in
 * `BillingManager` does.
 */
package org.cocos2dx.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayController {
    final static private String TAG = "GooglePayController";

    /**
     * One listener per controller, handed out by `getUpdateListener`. As an inner class it reads
     * and writes the controller's order fields.
     */
    final private UpdateListener mUpdateListener = new UpdateListener();
    private AppActivity mActivity;
    
    private String curOrderId;
    private String curOrderData;

    public GooglePayController( AppActivity activity ) {
        mActivity = activity;
    }
    
    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }
    
    public class UpdateListener implements BillingManager.BillingUpdatesListener {

        private UpdateListener() {}

        @Override
        public void onBillingClientSetupFinished() {
            mActivity.onBillingManagerSetupFinished();
        }

        // 결제 준비
        @Override
        public void initiatePurchase( String ppItemId, String orderId, String property, int mid ) {
            // The id is set before the JSON is built. If `put` throws, `curOrderData` keeps its
            // previous value, and that value is what gets saved.
            curOrderId = orderId;

            JSONObject orderJson = new JSONObject();
            try {
                orderJson.put( "ppitemid", ppItemId );
                orderJson.put( "orderid", orderId );
                orderJson.put( "property", property );
                orderJson.put( "mid", mid );

                curOrderData = orderJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Keyed by order id so `onConsumeFinished` can load it back through `curOrderId`.
            savePurchaseData( curOrderId, curOrderData );
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            for (Purchase purchase : purchases) {
                Log.d(TAG, "We have purchase. Consuming it.");
                Log.d(TAG, purchase.toString());
                if ( curOrderId != "" && curOrderData != ""  ) {
                    // `BillingManager` skips tokens already scheduled for consumption and calls
                    // `onConsumeFinished` only on an OK response.
                    mActivity.getBillingManager().consumeAsync(purchase);
                } else {
                    Log.d(TAG, mActivity.getPreferences(Context.MODE_PRIVATE).getAll().toString());
                    Log.d(TAG, "curOrderId error");
                }
            }
        }

        @Override
        public void onConsumeFinished(Purchase purchase, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + purchase.c() + ", result: " + result);

            if (result == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Consumption successful. Provisioning.");

                // `loadPurchaseData` also removes the entry, so each order's data is handed over
                // at most once.
                String purchaseData = loadPurchaseData( curOrderId );
                // Cleared only after the load, because the load needs `curOrderId` as its key.
                curOrderId = "";
                curOrderData = "";

                handlePurchase(purchase, purchaseData );
            }
            else {
                Log.d(TAG, "error_consum.");
            }

            Log.d(TAG, "End consumption flow.");
        }

        @Override
        public void onPurchasesCanceled() {
            if (curOrderId != "") {
                // Same cleanup as on error: the saved order is dropped and the current-order state
                // is reset.
                removePurchaseData(curOrderId);

                curOrderId = "";
                curOrderData = "";
            }
        }

        @Override
        public void onPurchasesError() {
            if (curOrderId != "") {
                removePurchaseData(curOrderId);

                curOrderId = "";
                curOrderData = "";
            }
        }
    }

    private void handlePurchase(Purchase purchase, String purchaseData ) {
        mActivity.googlePayCallback(purchase, purchaseData);
    }

    /**
     * `apply` writes the change in the background. `getPreferences` uses a preferences file
     * private to this activity.
     */
    private void savePurchaseData( String orderKey, String orderData ) {
        SharedPreferences.Editor editor = mActivity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString( orderKey, orderData );
        editor.apply();
    }

    private String loadPurchaseData( String orderKey )  {
        SharedPreferences p = mActivity.getPreferences(Context.MODE_PRIVATE);
        // Returns "" when nothing is stored under the key.
        String value = p.getString( orderKey, "" );
        removePurchaseData(orderKey);
        return value;
    }

    private void removePurchaseData( String orderKey ) {
        SharedPreferences.Editor editor = mActivity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.remove( orderKey );
        editor.apply();
    }
}
